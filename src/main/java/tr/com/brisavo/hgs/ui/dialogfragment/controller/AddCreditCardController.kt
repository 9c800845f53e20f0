/*
 * Drives a card-entry dialog by filling the form from a stored card or a camera scan, formatting
 * the card number as it is typed, and validating every field when the pay button is pressed. A
 * valid form becomes a CreditCardInfo, which is sent to a card-details service to fetch a bank and
 * group name. On any reply the card is optionally saved to preferences, the dialog listener is
 * told, and the dialog is dismissed. The init block must run first to wire the listeners and the
 * year adapter, then pay leads through validateCardInfo, requestCardNameAndImage,
 * saveCardNotifyListeners and saveCard. The card field (null for a new entry) and mCardType are
 * shared with the nested CardNoTextWatcher.
 */
package tr.com.brisavo.hgs.ui.dialogfragment.controller

import android.content.Context
import android.support.design.widget.TextInputLayout
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import io.card.payment.CreditCard

import tr.com.brisavo.hgs.PreferenceManager
import tr.com.brisavo.hgs.R
import tr.com.brisavo.hgs.WebServiceClient
import tr.com.brisavo.hgs.model.ErrorResponse
import tr.com.brisavo.hgs.model.cardinfo.CardDetail
import tr.com.brisavo.hgs.model.local.CreditCardInfo
import tr.com.brisavo.hgs.ui.dialogfragment.AddCreditCardDialog
import tr.com.brisavo.hgs.ui.dialogfragment.listener.CardInfoDialogDismissListener
import tr.com.brisavo.hgs.util.AppUtil
import tr.com.brisavo.hgs.util.CCardUtil
import tr.com.brisavo.hgs.util.EditTextUtil
import tr.com.brisavo.hgs.util.RequestUtilEPA
import tr.com.brisavo.hgs.util.TimeUtil
import tr.com.brisavo.hgs.util.UrlUtil
import tr.com.brisavo.hgs.util.UserUtil
import tr.com.brisavo.hgs.util.Util

/**
 * Wraps views owned by the dialog; card is the entry being edited, and saveCard uses its number to
 * replace the old stored copy.
 */
class AddCreditCardController(val context: Context,
                              var card: CreditCardInfo?,
                              private val dialog: AddCreditCardDialog?,
                              private val dialogListener: CardInfoDialogDismissListener,
                              private val cameraButtonListener:View.OnClickListener,
                              imageViewClose: ImageView,
                              val inputLayoutCardOwner: TextInputLayout,
                              val editTextCardOwner: EditText,
                              val inputLayoutCardNo: TextInputLayout,
                              val editTextCardNo: EditText,
                              val imageViewCardImage: ImageView,
                              val spinnerMonth: Spinner,
                              val spinnerYear: Spinner,
                              val inputLayoutCCV: TextInputLayout,
                              val editTextCCV: EditText,
                              val inputLayoutRecordName: TextInputLayout,
                              val editTextRecordName: EditText,
                              val checkBoxSaveCard: CheckBox,
                              val layoutPayButtonContainer: LinearLayout,
                              val layoutCameraButtonContainer: LinearLayout,
                              val progressLoading: ProgressBar,
                              private val isFromPaymentManagement: Boolean) : View.OnClickListener {

    /**
     * Cached detected brand; CardNoTextWatcher resets it to NOT_INITIALIZED so initCardType runs
     * again only when needed.
     */
    var mCardType: CardType = CardType.NOT_INITIALIZED

    init {

        // Set before the change listener is attached, so this initial value does not pass through
        // the guest check in checkChanged.
        checkBoxSaveCard.isChecked = isFromPaymentManagement

        setRecordNameVisibility(checkBoxSaveCard.isChecked)

        checkBoxSaveCard.setOnCheckedChangeListener { _, isChecked ->
            checkChanged(isChecked)
        }

        // Attached before insertCardInfoToForm, so a prefilled number is formatted and its brand
        // image is set by the watcher.
        editTextCardNo.addTextChangedListener(CardNoTextWatcher(this, editTextCardNo))

        imageViewClose.setOnClickListener(this)
        layoutPayButtonContainer.setOnClickListener(this)
        layoutCameraButtonContainer.setOnClickListener(cameraButtonListener)

        val str = context.getString(R.string.year)
        val yearsArray = TimeUtil.getYearsArrayForCCard(str)

        // The adapter must exist before insertCardInfoToForm or insertCardInfoFromCam call
        // setSelection on the year spinner.
        spinnerYear.adapter = ArrayAdapter(context, android.R.layout.simple_spinner_dropdown_item, yearsArray)

        if (card != null) {
            insertCardInfoToForm()
        }
    }

    /**
     * Guests cannot save a card: the box is forced back off and a message is shown; otherwise the
     * record name field follows the box.
     */
    private fun checkChanged(isChecked: Boolean) {
        if (UserUtil.isGuest(context)) {
            Toast.makeText(context, context.getString(R.string.not_loggedin_message), Toast.LENGTH_LONG).show()
            checkBoxSaveCard.isChecked = false
        } else {
            setRecordNameVisibility(isChecked)
        }
    }

    private fun setRecordNameVisibility(isChecked: Boolean) {
        if (isChecked) {
            editTextRecordName.visibility = View.VISIBLE
        } else {
            editTextRecordName.visibility = View.GONE
        }
    }

    /**
     * Fills the form from a scan result, converting the numeric expiry into the strings used by
     * the spinner arrays.
     */
    fun insertCardInfoFromCam(scanResult: CreditCard) {
        editTextCardOwner.setText(scanResult.cardholderName)

        editTextCardNo.setText(scanResult.cardNumber)

        editTextCardOwner.setText(scanResult.cardholderName)

        editTextCCV.setText(scanResult.cvv)

        val month = scanResult.expiryMonth.toString()
        // Months are matched as two-digit strings, so a scanned month of 3 becomes "03" before
        // lookup in R.array.month_list.
        val monthFinal = if (month.length == 1) "0$month" else month
        val months = context.resources.getStringArray(R.array.month_list)
        spinnerMonth.setSelection(getSpinnerItemIndex(monthFinal, months))

        val year = scanResult.expiryYear.toString()
        val str = context.getString(R.string.year)
        // Rebuilds the same year array the adapter was built from, so indices match the spinner
        // items.
        val years = TimeUtil.getYearsArrayForCCard(str)
        val yearItemIndex = getSpinnerItemIndex(year, years)
        spinnerYear.setSelection(yearItemIndex)
    }

    /**
     * Copies the stored card into the form; month and year are already strings and are matched
     * directly against the spinner arrays.
     */
    private fun insertCardInfoToForm() {
        editTextCardOwner.setText(card!!.cardOwner)

        editTextCardNo.setText(card!!.cardNo)

        editTextCardOwner.setText(card!!.cardOwner)

        editTextCCV.setText(card!!.CCV)

        editTextRecordName.setText(card!!.cardRecordName)

        val month = card!!.month
        val months = context.resources.getStringArray(R.array.month_list)
        spinnerMonth.setSelection(getSpinnerItemIndex(month, months))

        val year = card!!.year
        val str = context.getString(R.string.year)
        val years = TimeUtil.getYearsArrayForCCard(str)
        val yearItemIndex = getSpinnerItemIndex(year, years)
        spinnerYear.setSelection(yearItemIndex)
    }

    /**
     * Linear search for an exact string match; when nothing matches it falls back to 0, the first
     * spinner position, which the validators treat as no selection.
     */
    private fun getSpinnerItemIndex(item: String, entries: Array<String>): Int {
        var index = 0
        for (i in entries.indices) {
            if (entries[i] == item) {
                index = i
                break
            }
        }

        return index
    }

    /**
     * The close icon dismisses the dialog and reports onDismiss; the pay button starts validation.
     */
    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.imageViewCloseCardDialog -> {
                if (dialog != null) {
                    dialog.dismiss()
                }
                dialogListener.onDismiss(dialog!!);
            }
            R.id.layoutPayButtonContainer -> validateCardInfo()
        }
    }

    /**
     * Each validator is called separately rather than short-circuited, so every invalid field
     * shows its error at once.
     */
    private fun validateCardInfo() {
        val isCardOwnerValid = isCardOwnerValid()
        val isCardNoValid = isCardNoValid()
        var isMonthValid = false
        val isYearValid = isYearValid()
        // The month check parses the selected year, so it only runs once the year is known to be a
        // real selection past position 0.
        if (isYearValid) {
            isMonthValid = isMonthValid()
        }
        val isCCVValid = isCCVValid()
        val isRecordNameValid = isRecordNameValid()

        if (isCardOwnerValid && isCardNoValid && isMonthValid && isYearValid && isCCVValid && isRecordNameValid) {

            // The third argument, the card name, starts empty and is filled by
            // requestCardNameAndImage if the lookup succeeds.
            val card = CreditCardInfo(EditTextUtil.getText(editTextCardOwner),
                    getCardNo(),
                    "",
                    spinnerMonth.selectedItem.toString(),
                    spinnerYear.selectedItem.toString(),
                    EditTextUtil.getText(editTextCCV),
                    EditTextUtil.getText(editTextRecordName),
                    true)

            requestCardNameAndImage(card)
        }
    }

    /**
     * Only the progress bar changes; the other views remain clickable while the request runs.
     */
    private fun disableItems() {
        progressLoading.visibility = View.VISIBLE
    }

    private fun enableItems() {
        progressLoading.visibility = View.INVISIBLE
    }

    /**
     * Looks up the card by number; all three callbacks hide the progress bar and go on to
     * saveCardNotifyListeners, so a failed lookup only leaves the name empty.
     */
    private fun requestCardNameAndImage(card: CreditCardInfo) {
        disableItems()
        WebServiceClient.getInstance(context).queryCardInfo(object : WebServiceClient.QueryCardDetailCallback {

            override fun onSuccess(responseData: CardDetail) {
                enableItems()
                if (responseData.success) {
                    // With no group the name is just the bank name, or empty if absent; otherwise
                    // both are put into the R.string.card_name format.
                    if (responseData.data?.group==null){
                        card.cardName = responseData.data?.bank?.name ?: ""
                        }
                    else {
                        card.cardName =String.format(context.getString(R.string.card_name),responseData.data?.bank?.name,responseData.data?.group)}
                    }
                saveCardNotifyListeners(card)
            }

            override fun onAuthError(errorResponse: ErrorResponse) {
                enableItems()
                // Not problem for this case
                saveCardNotifyListeners(card)
            }

            override fun onError(errMsg: String) {
                enableItems()
                // Not problem for this case
                saveCardNotifyListeners(card)
            }
        }, UrlUtil().getURLForEpaAPI("/payment/card-details"), RequestUtilEPA.getHeaders(context, RequestUtilEPA.SERVICE_NAME_MOBIL, RequestUtilEPA.KEY_EPA_PAYMENT, AppUtil.getAppVersionName(context)), getParams(card), false)
    }

    /**
     * Saves only when the box is checked, then passes the same checked state and the card to
     * onAction before closing the dialog.
     */
    fun saveCardNotifyListeners(card: CreditCardInfo) {
        if (checkBoxSaveCard.isChecked) {
            saveCard(card)
        }
        dialogListener.onAction(dialog!!, checkBoxSaveCard.isChecked, card);
        dialog.dismiss()
    }

    /**
     * The request body carries only the digit-only card number under the key shown.
     */
    private fun getParams(card: CreditCardInfo): HashMap<String, String> {
        val params = HashMap<String, String>()
        params["api[data][card_number]"] = card.cardNo
        return params
    }

    /**
     * Stored cards are a list in PreferenceManager; the new card is put first and all older
     * entries are marked not selected.
     */
    private fun saveCard(card: CreditCardInfo) {
        val cards = PreferenceManager.getInstance(context).getCardInfo()
        // if card saved previously then remove it from list
        if (this.card != null) {
            for (i in cards.indices) {
                if (cards[i].cardNo == this.card!!.cardNo) {
                    cards.removeAt(i)
                    break
                }
            }
        }
        if (cards.size != 0) {
            for (i in cards.indices) {
                cards[i].isSelected = false
            }
        }
        cards.add(0, card)
        PreferenceManager.getInstance(context).setCardInfo(cards)
    }

    private fun isCardOwnerValid(): Boolean {
        val isValid: Boolean
        // Only emptiness is checked; any non-empty text clears the error.
        if (editTextCardOwner.text.length == 0) {
            inputLayoutCardOwner.error = context.getString(R.string.card_owner_empty_error)
            isValid = false
        } else {
            inputLayoutCardOwner.isErrorEnabled = false
            isValid = true
        }

        return isValid
    }

    /**
     * The record name is required only when the card is to be saved; with the box off this always
     * passes.
     */
    private fun isRecordNameValid(): Boolean {
        val isChecked = checkBoxSaveCard.isChecked
        var isValid = true
        if (isChecked) {
            val text = editTextRecordName.text
            if (text.length == 0) {
                inputLayoutRecordName.error = context.getString(R.string.empty_record_name_error)
                isValid = false
            } else {
                inputLayoutRecordName.isErrorEnabled = false
            }
        }
        return isValid
    }

    /**
     * Needs exactly 16 digits after stripping spaces and a passing Luhn check; empty input and
     * wrong lengths get separate messages.
     */
    private fun isCardNoValid(): Boolean {
        val cardNo = getCardNo()
        var isValid = false
        if (cardNo.length == CardNoTextWatcher.TOTAL_DIGITS) {
            if (Util.checkLuhn(cardNo)) {
                inputLayoutCardNo.isErrorEnabled = false
                isValid = true
            } else {
                inputLayoutCardNo.error = context.getString(R.string.invalid_card_no)
            }
        } else if (cardNo.length == 0) {
            inputLayoutCardNo.error = context.getString(R.string.card_no_empty_error)
        } else {
            inputLayoutCardNo.error = context.getString(R.string.card_no_length_error)
        }
        return isValid
    }

    /**
     * Position 0 means no month was chosen. A month earlier than the current one in the current
     * year is rejected, for example month 4 when the current month is 5.
     */
    private fun isMonthValid(): Boolean {
        val isValid: Boolean
        if (spinnerMonth.selectedItemPosition == 0) {
            // An empty error string on the spinner's shown TextView marks it with the error icon
            // without any text.
            val selectedTextView = spinnerMonth.selectedView as TextView
            selectedTextView.error = ""
            isValid = false
        } else {
            val year = Integer.parseInt(spinnerYear.selectedItem.toString())
            val month = Integer.parseInt(spinnerMonth.selectedItem.toString())

            val yearNow = TimeUtil.getYearNow()
            val monthNow = TimeUtil.getMonthNow()
            if (year == yearNow && month < monthNow) {
                val selectedTextView = spinnerMonth.selectedView as TextView
                selectedTextView.error = ""
                Toast.makeText(context, context.getString(R.string.invalid_month_message), Toast.LENGTH_SHORT).show()
                isValid = false
            } else {
                isValid = true
            }
        }

        return isValid
    }

    /**
     * Only position 0 is rejected; any other listed year is accepted.
     */
    private fun isYearValid(): Boolean {
        var isValid: Boolean
        if (spinnerYear.selectedItemPosition == 0) {
            val selectedTextView = spinnerYear.selectedView as TextView
            selectedTextView.error = ""
            isValid = false
        } else {
            isValid = true
        }
        return isValid
    }

    /**
     * Empty input and input under three characters get different messages; three or more
     * characters pass.
     */
    private fun isCCVValid(): Boolean {
        val text = EditTextUtil.getText(editTextCCV)
        var isValid: Boolean
        if (text.length == 0) {
            inputLayoutCCV.error = context.getString(R.string.ccv_empty)
            isValid = false
        } else if (text.length < 3) {
            inputLayoutCCV.error = context.getString(R.string.invalid_ccv)
            isValid = false
        } else {
            inputLayoutCCV.isErrorEnabled = false
            isValid = true
        }
        return isValid
    }

    /**
     * Strips every non-digit, so "4111 1111 1111 1111" becomes the 16 digits used for validation
     * and the request.
     */
    private fun getCardNo(): String {
        val text = editTextCardNo.text
        val strText = text.toString()
        return strText.replace("[^\\d]".toRegex(), "")
    }


    /**
     * Maps the brand from CCardUtil to its logo; NOT_INITIALIZED shows a transparent image, and
     * the watcher retries detection on later edits.
     */
    private fun initCardType(text: String) {
        mCardType = CCardUtil.getCardType(text)
        when (mCardType) {
            CardType.VISA -> {
                imageViewCardImage.setImageResource(R.drawable.visa)
            }
            CardType.AMERICAN_EXPRESS -> imageViewCardImage.setImageResource(R.drawable.amex)
            CardType.DINERS_CLUB -> imageViewCardImage.setImageResource(R.drawable.diners)
            CardType.JCB -> imageViewCardImage.setImageResource(R.drawable.jcb)
            CardType.MASTER_CARD -> imageViewCardImage.setImageResource(R.drawable.mastercard)
            CardType.DISCOVER -> imageViewCardImage.setImageResource(R.drawable.discover)
            CardType.NOT_INITIALIZED -> imageViewCardImage.setImageResource(R.color.transparent)
        }
    }

    enum class CardType {
        AMERICAN_EXPRESS,
        DINERS_CLUB,
        JCB,
        VISA,
        MASTER_CARD,
        DISCOVER,
        NOT_INITIALIZED
    }

    /**
     * Keeps the card number field in groups of four digits separated by spaces and triggers brand
     * detection on the controller.
     */
    class CardNoTextWatcher(var controller: AddCreditCardController, var view: View) : TextWatcher {

        /**
         * Length before the edit, compared in onTextChanged to tell whether the edit shortened the
         * text.
         */
        internal var beforeLength: Int = 0
        private var isDeleting: Boolean = false

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            Log.e(TAG, "beforeTextChanged")
            beforeLength = s?.length ?: 0
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            isDeleting = beforeLength > s!!.length
        }

        /**
         * Rewriting s fires this watcher again; the rewritten text is already well formed, so the
         * second pass skips the replace and only runs the brand logic.
         */
        override fun afterTextChanged(s: Editable?) {

            if (!isInputCorrect(s!!, TOTAL_SYMBOLS, DIVIDER_MODULO, DIVIDER)) {
                // For example "12345" fails because index 4 must be a space; it is rebuilt as
                // "1234 5". Digits past the sixteenth are dropped.
                s.replace(0, s.length, buildCorrecntString(getDigitArray(s, TOTAL_DIGITS), DIVIDER_POSITION, DIVIDER))
            }
            if (s.isEmpty()) {
                controller.mCardType = CardType.NOT_INITIALIZED
            }
            // While deleting, a brand found from at least four characters is kept; below four it
            // is cleared and detected again from what remains.
            if (isDeleting) {
                if (s.length >= 4) {
                    return
                } else {
                    controller.mCardType = CardType.NOT_INITIALIZED
                }
            }
            if (controller.mCardType.equals(CardType.NOT_INITIALIZED)) {
                controller.initCardType(s.toString())
            }
        }

        /**
         * Every fifth symbol (indices 4, 9, 14) must be the divider and every other symbol a
         * digit, with at most 19 symbols in total.
         */
        private fun isInputCorrect(s: Editable, totalSymbols: Int, dividerModulo: Int, divider: Char): Boolean {
            var isCorrect = s.length <= totalSymbols // check size of entered string
            for (i in 0 until s.length) { // check that every element is right
                if (i > 0 && (i + 1) % dividerModulo == 0) {
                    isCorrect = isCorrect and (divider == s[i])
                } else {
                    isCorrect = isCorrect and Character.isDigit(s[i])
                }
            }
            return isCorrect
        }

        /**
         * Unfilled array slots hold the zero char and are skipped. A space follows indices 3, 7
         * and 11 only, since the check on size minus one keeps index 15 from adding a trailing
         * space.
         */
        private fun buildCorrecntString(digits: CharArray, dividerPosition: Int, divider: Char): String {
            val formatted = StringBuilder()

            for (i in digits.indices) {
                if (digits[i] != 0.toChar()) {
                    formatted.append(digits[i])
                    if (i > 0 && i < digits.size - 1 && (i + 1) % dividerPosition == 0) {
                        formatted.append(divider)
                    }
                }
            }

            return formatted.toString()
        }

        /**
         * Collects at most size digits in order, ignoring spaces and other characters; unused
         * slots stay as the zero char.
         */
        private fun getDigitArray(s: Editable, size: Int): CharArray {
            val digits = CharArray(size)
            var index = 0
            var i = 0
            while (i < s.length && index < size) {
                val current = s[i]
                if (Character.isDigit(current)) {
                    digits[index] = current
                    index++
                }
                i++
            }
            return digits
        }

        companion object {
            val TAG = CardNoTextWatcher::class.java.simpleName

            const val TOTAL_SYMBOLS = 19 // size of pattern 0000 0000 0000 0000
            const val TOTAL_DIGITS = 16 // max numbers of digits in pattern: 0000 x 4
            const val DIVIDER_MODULO = 5 // means divider position is every 5th symbol beginning with 1
            const val DIVIDER_POSITION = DIVIDER_MODULO - 1 // means divider position is every 4th symbol beginning with 0
            const val DIVIDER = ' '
        }
    }

    companion object {
        const val MY_SCAN_REQUEST_CODE = 123
        private const val CCV_LENGTH = 4
    }
}
