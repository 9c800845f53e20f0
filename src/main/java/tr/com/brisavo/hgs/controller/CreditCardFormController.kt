/*
 * Drives a credit card entry form: it checks the owner, number, expiry, CCV and record-name
 * inputs, formats the card number as the user types, and hands a CreditCardInfo to a
 * SaveCardListener. The init block hooks up the save checkbox and a CardNoTextWatcher and fills
 * the year spinner. The watcher regroups digits into blocks of four and asks the controller to set
 * a brand image; the shared mCardType field records the detected brand. validateCardInfo runs
 * every check. When saving is requested it first queries a card-details endpoint for a display
 * name, then stores the card at the front of the preference-backed list before notifying the
 * listener; otherwise the listener gets the card at once, with no request or storage.
 */
package tr.com.brisavo.hgs.controller

import android.content.Context
import android.support.design.widget.TextInputLayout
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import tr.com.brisavo.hgs.PreferenceManager
import tr.com.brisavo.hgs.R
import tr.com.brisavo.hgs.WebServiceClient
import tr.com.brisavo.hgs.listener.SaveCardListener
import tr.com.brisavo.hgs.model.ErrorResponse
import tr.com.brisavo.hgs.model.cardinfo.CardDetail
import tr.com.brisavo.hgs.model.local.CreditCardInfo
import tr.com.brisavo.hgs.ui.dialogfragment.controller.AddCreditCardController
import tr.com.brisavo.hgs.util.AppUtil
import tr.com.brisavo.hgs.util.CCardUtil
import tr.com.brisavo.hgs.util.EditTextUtil
import tr.com.brisavo.hgs.util.RequestUtilEPA
import tr.com.brisavo.hgs.util.TimeUtil
import tr.com.brisavo.hgs.util.UrlUtil
import tr.com.brisavo.hgs.util.UserUtil
import tr.com.brisavo.hgs.util.Util

/**
 * Takes the already inflated form views and only wires and reads them; titleArea is used once in
 * init and is not kept as a property.
 */
class CreditCardFormController(val context: Context, titleArea: LinearLayout, val inputLayoutCardOwner: TextInputLayout,
                               val editTextCardOwner: EditText, val inputLayoutCardNo: TextInputLayout,
                               val editTextCardNo: EditText, val imageViewCardImage: ImageView,
                               val spinnerMonth: Spinner, val spinnerYear: Spinner,
                               val inputLayoutCCV: TextInputLayout, val editTextCCV: EditText,
                               val inputLayoutRecordName: TextInputLayout, val editTextRecordName: EditText,
                               val checkBoxSaveCard: CheckBox, val layoutPayButtonContainer: LinearLayout) {

    /**
     * Written by both initCardType and CardNoTextWatcher. While it is NOT_INITIALIZED the watcher
     * keeps trying to detect the brand on every edit, and once set it is left alone until the
     * field is cleared or shrunk below four characters.
     */
    var mCardType: AddCreditCardController.CardType = AddCreditCardController.CardType.NOT_INITIALIZED

    /**
     * Hides the pay button container and the title area, and sets the record-name field's
     * visibility from the checkbox's starting state so it matches before any click.
     */
    init {
        layoutPayButtonContainer.visibility = View.GONE
        titleArea.visibility = View.GONE
        setRecordNameVisibility(checkBoxSaveCard.isChecked)
        checkBoxSaveCard.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
                checkChanged(isChecked)
            }
        })
        // The watcher gets this controller so it can write mCardType and call the private
        // initCardType from its nested class.
        editTextCardNo.addTextChangedListener(CardNoTextWatcher(this, editTextCardNo))
        val years = context.getString(R.string.year)
        // The localized year label is passed to TimeUtil along with the list it builds, so that
        // list's first entry is treated by isYearValid as no year chosen.
        val yearsArray = TimeUtil.getYearsArrayForCCard(years)
        spinnerYear.adapter = ArrayAdapter<String>(context, android.R.layout.simple_spinner_dropdown_item, yearsArray)
    }

    /**
     * Guests cannot turn saving on: a toast is shown, the box is unchecked again, and record-name
     * visibility is left as it was.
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
        val visibility = if (isChecked) View.VISIBLE else View.GONE
        editTextRecordName.visibility = visibility
    }

    /**
     * Reports nothing on failure; each failing check marks its own field, and the listener is
     * called only when all six pass.
     */
    fun validateCardInfo(listener: SaveCardListener) {
        // Every check runs into its own local before the combined condition, so a single pass
        // marks all bad fields instead of stopping at the first one, as a short-circuited && chain
        // would.
        val isCardOwnerValid = isCardOwnerValid()
        val isCardNoValid = isCardNoValid()
        val isCardValidMonth = isMonthValid()
        val isCardValidYear: Boolean = isYearValid()
        val isCCVValid = isCCVValid()
        val isRecordNameValid = isRecordNameValid()
        if (isCardOwnerValid && isCardNoValid && isCardValidMonth && isCardValidYear && isCCVValid
                && isRecordNameValid) {
            // The card name starts empty and is filled in only by requestCardNameAndImage. The
            // number comes from getCardNo, so it holds digits only, without spaces.
            var creditCard: CreditCardInfo = CreditCardInfo(EditTextUtil.getText(editTextCardOwner),
                    getCardNo(), "", spinnerMonth.selectedItem.toString(),
                    spinnerYear.selectedItem.toString(), EditTextUtil.getText(editTextCCV),
                    EditTextUtil.getText(editTextRecordName), true)
            if (checkBoxSaveCard.isChecked) {
                requestCardNameAndImage(creditCard, listener)
            } else {
                listener.onSaved(creditCard)
            }
        }
    }

    /**
     * Every outcome saves the card and calls the listener, so the lookup can only add a name and
     * never blocks saving. Example: bank name X with group G gives the card_name format applied to
     * X and G, with no group just X, and with no bank name an empty name.
     */
    private fun requestCardNameAndImage(card: CreditCardInfo, listener: SaveCardListener) {
        WebServiceClient.getInstance(context).queryCardInfo(object : WebServiceClient.QueryCardDetailCallback {
            override fun onSuccess(responseData: CardDetail) {
                if (responseData.success) {
                    if (responseData.data?.group == null) {
                        card.cardName = responseData.data?.bank?.name ?: ""
                    } else {
                        card.cardName = String.format(context.getString(R.string.card_name),
                                responseData.data?.bank?.name, responseData.data?.group)
                    }
                }
                saveCard(card)
                listener.onSaved(card)
            }

            override fun onError(errMsg: String) {
                saveCard(card)
                listener.onSaved(card)
            }

            override fun onAuthError(errorResponse: ErrorResponse) {
                saveCard(card)
                listener.onSaved(card)
            }
        }, UrlUtil().getURLForEpaAPI("/payment/card-details"),
                RequestUtilEPA.getHeaders(context, RequestUtilEPA.SERVICE_NAME_MOBIL, RequestUtilEPA.KEY_EPA_PAYMENT,
                        AppUtil.getAppVersionName(context)), getParams(card), false)
    }

    /**
     * The endpoint receives only the digit-only card number, under a form-style nested key.
     */
    private fun getParams(card: CreditCardInfo): HashMap<String, String> {
        val params: HashMap<String, String> = HashMap()
        params.put("api[data][card_number]", card.cardNo)
        return params
    }

    /**
     * Removes the first stored card with the same number, clears isSelected on all the others and
     * puts the new card first. Example: stored A, B, C and saving B again gives B, A, C with A and
     * C unselected.
     */
    private fun saveCard(card: CreditCardInfo) {
        val cardList: ArrayList<CreditCardInfo> = PreferenceManager.getInstance(context).getCardInfo()
        // On an empty list 0..-1 is an empty range, so nothing runs; break stops after the first
        // match, so only one duplicate is removed.
        for (i in 0..(cardList.size - 1)) {
            if (cardList.get(i).cardNo == card.cardNo) {
                cardList.removeAt(i)
                break
            }
        }
        var selectedCard = card
        if (cardList.size != 0) {
            for (i in 0..(cardList.size - 1)) {
                cardList.get(i).isSelected = false
            }
        }
        cardList.add(0, selectedCard)
        PreferenceManager.getInstance(context).setCardInfo(cardList)
    }

    private fun isCardOwnerValid(): Boolean {
        var isCardValid: Boolean = false
        if (editTextCardOwner.text.length == 0) {
            inputLayoutCardOwner.setError(context.getString(R.string.card_owner_empty_error))
        } else {
            inputLayoutCardOwner.isErrorEnabled = false
            isCardValid = true
        }
        return isCardValid
    }

    private fun isRecordNameValid(): Boolean {
        var isValid = false
        if (checkBoxSaveCard.isChecked) {
            if (editTextRecordName.text.length == 0) {
                inputLayoutRecordName.setError(context.getString(R.string.empty_record_name_error))
            } else {
                inputLayoutRecordName.isErrorEnabled = false
                isValid = true
            }
        } else {
            isValid = true
        }
        return isValid
    }

    /**
     * Only exactly 16 digits that pass the Luhn check are accepted; an empty field and any other
     * length each get their own message.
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
            inputLayoutCardNo.setError(context.getString(R.string.card_no_empty_error))
        } else {
            inputLayoutCardNo.setError(context.getString(R.string.card_no_length_error))
        }
        return isValid
    }

    /**
     * Position 0 counts as no month. If the year is not chosen yet this returns true and leaves
     * the error to isYearValid, which is why validateCardInfo still fails. Example: with the
     * current month 6, month 5 of the current year is rejected with a toast, while month 5 of any
     * later year passes.
     */
    private fun isMonthValid(): Boolean {
        if (spinnerMonth.selectedItemPosition == 0) {
            (spinnerMonth.selectedView as TextView).error = ""
        } else {
            if (!isYearValid()) {
                return true
            } else {
                val selectedYear = spinnerYear.selectedItem.toString().toInt()
                val selectedMonth = spinnerMonth.selectedItem.toString().toInt()
                val currentYear = TimeUtil.getYearNow()
                val currentMonth = TimeUtil.getMonthNow()
                if (selectedYear == currentYear && selectedMonth < currentMonth) {
                    (spinnerMonth.selectedView as TextView).error = ""
                    Toast.makeText(context, context.getString(R.string.invalid_month_message), Toast.LENGTH_SHORT).show()
                } else {
                    return true
                }
            }
        }
        return false
    }

    private fun isYearValid(): Boolean {
        if (spinnerYear.selectedItemPosition == 0) {
            (spinnerYear.selectedView as TextView).error = ""
        } else {
            return true
        }
        return false
    }

    /**
     * Only a lower bound is enforced here: fewer than three characters is an error, and the
     * field's own input settings decide the longest value.
     */
    private fun isCCVValid(): Boolean {
        var isValid = false
        val cvv = EditTextUtil.getText(editTextCCV)
        if (cvv.length == 0) {
            inputLayoutCCV.setError(context.getString(R.string.ccv_empty))
        } else if (cvv.length < 3) {
            inputLayoutCCV.setError(context.getString(R.string.invalid_ccv))
        } else {
            inputLayoutCCV.isErrorEnabled = false
            isValid = true
        }
        return isValid
    }

    /**
     * Removes the spacing the watcher inserts. Example: "1234 5678" gives "12345678".
     */
    private fun getCardNo(): String {
        val input = editTextCardNo.text.toString()
        val regex = Regex("[^\\d]")
        return regex.replace(input, "")
    }

    /**
     * CCardUtil picks the brand from whatever prefix is typed; NOT_INITIALIZED clears the image
     * with a transparent resource, so the next edit tries detection again.
     */
    private fun initCardType(digitsString: String) {
        mCardType = CCardUtil.getCardType(digitsString)
        when (mCardType) {
            AddCreditCardController.CardType.VISA -> {
                imageViewCardImage.setImageResource(R.drawable.visa)
            }
            AddCreditCardController.CardType.AMERICAN_EXPRESS -> {
                imageViewCardImage.setImageResource(R.drawable.amex)
            }
            AddCreditCardController.CardType.DINERS_CLUB -> {
                imageViewCardImage.setImageResource(R.drawable.diners)
            }
            AddCreditCardController.CardType.JCB -> {
                imageViewCardImage.setImageResource(R.drawable.jcb)
            }
            AddCreditCardController.CardType.MASTER_CARD -> {
                imageViewCardImage.setImageResource(R.drawable.mastercard)
            }
            AddCreditCardController.CardType.DISCOVER -> {
                imageViewCardImage.setImageResource(R.drawable.discover)
            }
            AddCreditCardController.CardType.NOT_INITIALIZED -> {
                imageViewCardImage.setImageResource(R.color.transparent)
            }
        }
    }

    /**
     * Android calls beforeTextChanged, then onTextChanged, then afterTextChanged for each edit;
     * the first two only measure the length change so the third knows whether the user deleted.
     */
    class CardNoTextWatcher(var controller: CreditCardFormController, var view: View) : TextWatcher {

        override fun afterTextChanged(s: Editable?) {
            // s.replace inside afterTextChanged runs this watcher again on the new text, and that
            // second pass finds the text correct, so formatting stops after one rewrite.
            val needFormatting: Boolean = !isInputCorrect(s!!, TOTAL_SYMBOLS, DIVIDER_MODULO, DIVIDER)
            if (needFormatting) {
                // Example: typing a fifth digit into "1234" gives "12345", where index 4 should be
                // a space, so digits 1 to 5 are pulled out and rebuilt as "1234 5".
                val cardNo = getDigitArray(s, TOTAL_DIGITS)
                s.replace(0, s.length, buildCorrecntString(cardNo, DIVIDER_POSITION, DIVIDER))
            }
            if (s.length == 0) {
                controller.mCardType = AddCreditCardController.CardType.NOT_INITIALIZED
            }
            // While deleting with four or more characters left, the brand already found is kept
            // and detection is skipped; dropping below four resets it so the shorter prefix is
            // checked again.
            if (isDeleting) {
                if (s.length < 4) {
                    controller.mCardType = AddCreditCardController.CardType.NOT_INITIALIZED
                } else {
                    return
                }
            }
            if (controller.mCardType == AddCreditCardController.CardType.NOT_INITIALIZED) {
                controller.initCardType(s.toString())
            }
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            Log.e(TAG, "beforeTextChanged")
            beforeLength = s?.length ?: 0
        }

        internal var beforeLength: Int = 0
        private var isDeleting: Boolean = false
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            isDeleting = beforeLength > s!!.length
        }

        /**
         * Accepts at most 19 symbols, with spaces at indexes 4, 9 and 14 and digits everywhere
         * else; a partial but well-formed entry such as "1234 5" counts as correct.
         */
        private fun isInputCorrect(s: Editable, totalSymbols: Int, dividerModulo: Int, divider: Char): Boolean {
            var isCorrect: Boolean = s.length <= totalSymbols
            for (i: Int in 0..(s.length - 1)) {
                if (i > 0 && (i + 1) % dividerModulo == 0) {
                    isCorrect = isCorrect && divider == s[i]
                } else {
                    isCorrect = isCorrect && Character.isDigit(s[i])
                }
            }
            return isCorrect
        }

        /**
         * Unfilled slots hold the zero char and are skipped. A divider goes after indexes 3, 7 and
         * 11 but never after the last slot, so 16 digits become "1234 5678 1234 5678". A divider
         * also follows a group even when no digits come after it, so four digits followed by
         * unfilled slots end with a trailing space.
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
         * Copies digits in order and drops everything else, stopping at size digits, so pasted
         * text longer than 16 digits is cut off and a shorter input leaves zero chars in the rest
         * of the array.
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
            const val TOTAL_SYMBOLS = 19 // size of pattern 0000 0000 0000 0000

            const val TOTAL_DIGITS = 16 // max numbers of digits in pattern: 0000 x 4

            const val DIVIDER_MODULO = 5 // means divider position is every 5th symbol beginning with 1

            const val DIVIDER_POSITION = DIVIDER_MODULO - 1 // means divider position is every 4th symbol beginning with 0

            const val DIVIDER = ' '

            val TAG: String = CardNoTextWatcher::class.java.simpleName
        }
    }

    companion object {
        private const val CCV_LENGTH = 4
    }
}
