/*
 * Collects the details of a declared traffic ticket, validates them and posts them to the
 * declaration query endpoint, then opens TrafficTicketResultActivity with the answer. Callers
 * enter through startActivity. Its extras fix the identity number, plate, tax office and person
 * type, and onCreate reads them, locks the identity and plate fields and relabels the name field
 * for legal persons. The two date pickers share one Calendar and write two strings: a display
 * string into the field, and a compact string into createdDateForRequest or
 * notifiedDateForRequest, which is the value actually sent and the only state saved across
 * recreation. A tap on the button container runs every validator, and only when all of them pass
 * does getRequestParams build the request body from the fields and extras. Back presses go through
 * a confirmation dialog.
 */
package tr.com.brisavo.hgs.ui.activity

import android.app.DatePickerDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.TextInputLayout
import android.support.v7.app.AlertDialog
import android.text.InputFilter
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.HashMap
import java.util.Locale

import tr.com.brisavo.hgs.Constants
import tr.com.brisavo.hgs.PreferenceManager
import tr.com.brisavo.hgs.R
import tr.com.brisavo.hgs.WebServiceClient
import tr.com.brisavo.hgs.adapter.TrafficTicketResultAdapter
import tr.com.brisavo.hgs.model.ErrorResponse
import tr.com.brisavo.hgs.model.ResponseData
import tr.com.brisavo.hgs.model.mtvkt.MTVResultModel
import tr.com.brisavo.hgs.ui.view.Toolbar
import tr.com.brisavo.hgs.util.AppUtil
import tr.com.brisavo.hgs.util.EditTextUtil
import tr.com.brisavo.hgs.util.RequestUtilEPA
import tr.com.brisavo.hgs.util.UrlUtil

class PaymentWithDeclarationActivity: BaseHGSActivity(), View.OnClickListener {

    /**
     * Filled from the launching intent in onCreate and kept for the life of the screen; plateNo
     * and vergiDairesiKodu go into the request as they are, not read back from the fields.
     */
    private var identityNo: String?= null
    private var plateNo: String ?= null
    private var vergiDairesi: String ?= null
    private var vergiDairesiKodu: String ?= null
    /**
     * Nullable but read everywhere with !!; it starts false and onCreate overwrites it with
     * getBoolean, which gives false when the extra is absent, so it is non-null from then on.
     */
    private var isReelPerson: Boolean ?= false

    /**
     * Shared by both date pickers, so each dialog opens on the last date picked, whichever field
     * it was picked for; onCreate sets it to the current time, so it is not restored along with
     * the saved dates.
     */
    lateinit var calendar: Calendar;

    /**
     * Compact forms of the picked dates; they stay null until a date is picked, and
     * getRequestParams asserts both non-null.
     */
    private var createdDateForRequest: String ?= null
    private var notifiedDateForRequest: String ?= null

    lateinit var adapter: TrafficTicketResultAdapter

    companion object {
        const val TAG = "PaymentWithDeclarationActivity"
        const val EXTRA_VERGI_DAIRESI_KODU = "vergi_dairesi_kodu"
        const val EXTRA_IS_REEL_PERSON = "reel_person"
        const val EXTRA_VERGI_DAIRESI = "vergi_dairesi"
        const val EXTRA_PLATE_NO = "plate_no"
        const val EXTRA_IDENTITY_NO = "identity_no"
        /**
         * These two keys name entries in the saved-instance Bundle, not intent extras.
         */
        const val EXTRA_CREATED_DATE_FOR_REQUEST = "created_date_for_request"
        const val EXTRA_NOTIFIED_DATE_FOR_REQUEST = "notified_date_for_request"

        /**
         * All five values are stored as extras and read back in onCreate. Plate and tax office
         * code must be present because getRequestParams asserts them non-null.
         */
        fun startActivity(context: Context, identityNo: String, plateNo: String, vergiDairesi: String, vergiDairesiKodu: String, isReelPerson: Boolean) {
           val intent = Intent(context, PaymentWithDeclarationActivity::class.java)
            intent.putExtra(EXTRA_IDENTITY_NO, identityNo)
            intent.putExtra(EXTRA_PLATE_NO, plateNo)
            intent.putExtra(EXTRA_VERGI_DAIRESI, vergiDairesi)
            intent.putExtra(EXTRA_VERGI_DAIRESI_KODU, vergiDairesiKodu)
            intent.putExtra(EXTRA_IS_REEL_PERSON, isReelPerson)
            context.startActivity(intent)
        }


    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_payment_with_declaration)
        // The restored fields show the picked dates, so their request forms come back with them.
        createdDateForRequest = savedInstanceState?.getString(EXTRA_CREATED_DATE_FOR_REQUEST)
        notifiedDateForRequest = savedInstanceState?.getString(EXTRA_NOTIFIED_DATE_FOR_REQUEST)
        // setup args
        if(intent.extras == null)
            return
        calendar = Calendar.getInstance()
        identityNo = intent.extras.getString(EXTRA_IDENTITY_NO)
        plateNo = intent.extras.getString(EXTRA_PLATE_NO)
        vergiDairesi = intent.extras.getString(EXTRA_VERGI_DAIRESI)
        vergiDairesiKodu = intent.extras.getString(EXTRA_VERGI_DAIRESI_KODU)
        isReelPerson = intent.extras.getBoolean(EXTRA_IS_REEL_PERSON)
        // define buttons
        val button = findViewById<LinearLayout>(R.id.layoutButtonContainer)
        // The whole container is the submit target; onClick routes its id to queryTrafficTicket.
        button.setOnClickListener(this)
        // define edittexts max length
        val editTextSerialNo: EditText = findViewById(R.id.editTextSerialNo)
        // AllCaps upper-cases typed letters and LengthFilter stops input at the constant's length,
        // so these fields can never hold more characters than that.
        editTextSerialNo.filters = arrayOf(InputFilter.AllCaps(), InputFilter.LengthFilter(Constants.SERIAL_NO_LENGTH))
        val editTextPlateNo: EditText = findViewById(R.id.editTextPlateNo)
        editTextPlateNo.filters = arrayOf(InputFilter.AllCaps(), InputFilter.LengthFilter(Constants.PLATE_LENGTH))
        // define editTexts states (hint and input field)
        if (!isReelPerson!!) {
            findViewById<TextInputLayout>(R.id.inputLayoutSurname).visibility = View.GONE
            findViewById<EditText>(R.id.editTextName).hint = getString(R.string.hint_title)
            findViewById<TextInputLayout>(R.id.inputLayoutName).hint = getString(R.string.hint_title)
            findViewById<EditText>(R.id.editTextIdentityNo).hint = getString(R.string.hint_tax_no)
            findViewById<TextInputLayout>(R.id.inputLayoutIdentityNo).hint = getString(R.string.hint_tax_no)
        }
        // Identity and plate come from the caller and cannot be edited here. getRequestParams sends the
        // plate from plateNo rather than from the field.
        findViewById<EditText>(R.id.editTextIdentityNo).setText(identityNo)
        findViewById<EditText>(R.id.editTextIdentityNo).isEnabled = false
        findViewById<EditText>(R.id.editTextPlateNo).setText(plateNo)
        findViewById<EditText>(R.id.editTextPlateNo).isEnabled = false
        findViewById<TextView>(R.id.textViewTitle).text = vergiDairesi
        // define dateListeners
        var createdDate: EditText = findViewById(R.id.editTextCreatedDate)
        createdDate.setOnClickListener {
            // pick the date with a dialog and show it in the field
            DatePickerDialog(this, DatePickerDialog.OnDateSetListener { _, year, month, dayOfMonth ->
                calendar.set(Calendar.YEAR, year)
                calendar.set(Calendar.MONTH, month)
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
                // The update method formats the shared calendar, so it must run after all three
                // set calls.
                updateCreatedDateEditText()
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show()
        }
        var notifiedDate: EditText = findViewById(R.id.editTextNotifiedDate)
        notifiedDate.setOnClickListener {
            // pick the date with a dialog and show it in the field
            DatePickerDialog(this, DatePickerDialog.OnDateSetListener { _, year, month, dayOfMonth ->
                calendar.set(Calendar.YEAR, year)
                calendar.set(Calendar.MONTH, month)
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
                // Same order as the created date: the calendar is set first, then formatted into
                // the notified field.
                updateNotifiedDateEditText()
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show()
        }

        sendScreenName("Beyanl\u0131 Sorgula")


    }

    /**
     * Only the request-form dates are saved; putString accepts null, so a date that was never
     * picked comes back as null in onCreate.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(EXTRA_CREATED_DATE_FOR_REQUEST, createdDateForRequest)
        outState.putString(EXTRA_NOTIFIED_DATE_FOR_REQUEST, notifiedDateForRequest)
    }

    fun updateCreatedDateEditText() {
        // With three y letters SimpleDateFormat still prints the full year, so 5 March 2024 shows
        // as 05-03-2024.
        val myFormat = "dd-MM-yyy"
        val sdf = SimpleDateFormat(myFormat, Locale.US)
        var createdDate: EditText = findViewById(R.id.editTextCreatedDate)
        createdDate.setText(sdf.format(calendar.time))
        var createdDateLayout: TextInputLayout = findViewById(R.id.inputLayoutCreatedDate)
        // Clears any error left by isCreatedDateValid now that the field has a value.
        createdDateLayout.error = null

        // The request form of the same date has no separators, so 5 March 2024 becomes "20240305".
        // It is kept apart from the shown text because getRequestParams sends this value and not the
        // field.
        val sdfRequest = SimpleDateFormat("yyyMMdd", Locale.US)
        createdDateForRequest = sdfRequest.format(calendar.time)
    }

    /**
     * Mirrors updateCreatedDateEditText for the notified field, its layout error and
     * notifiedDateForRequest.
     */
    fun updateNotifiedDateEditText() {
        val myFormat = "dd-MM-yyy"
        val sdf = SimpleDateFormat(myFormat, Locale.US)
        var notifiedDate: EditText = findViewById(R.id.editTextNotifiedDate)
        notifiedDate.setText(sdf.format(calendar.time))
        var notifiedDateLayout: TextInputLayout = findViewById(R.id.inputLayoutNotifiedDate)
        notifiedDateLayout.error = null

        val sdfRequest = SimpleDateFormat("yyyMMdd", Locale.US)
        notifiedDateForRequest = sdfRequest.format(calendar.time)
    }

    /**
     * Length zero is empty; text is read through EditTextUtil.getText, as it is everywhere the
     * request reads a field.
     */
    private fun isEmpty(editText: EditText) : Boolean {
        return EditTextUtil.getText(editText).length == 0
    }
    /**
     * Checks an exact length, not a maximum, so 10 characters against an expected 11 fails.
     */
    private fun isValid(editText: EditText, expectedLenght: Int) : Boolean {
        return EditTextUtil.getText(editText).length == expectedLenght
    }
    /**
     * A real person needs exactly 11 characters and a legal person exactly 10; an empty field and
     * a wrong length both show the same message for the person type and take focus.
     */
    private fun isTCValid() : Boolean {
        var isValid = false;
        if(isEmpty(findViewById<EditText>(R.id.editTextIdentityNo))) {
            val editText = findViewById<EditText>(R.id.editTextIdentityNo)
            editText.requestFocus()
            val inputLayout = findViewById<TextInputLayout>(R.id.inputLayoutIdentityNo)
            inputLayout.error = getString(if (isReelPerson!!) R.string.empty_identity_no else R.string.empty_tax_no)
        } else {
            var isCharacterCountValid: Boolean;
            if (isReelPerson!!)
                isCharacterCountValid = !isValid(findViewById<EditText>(R.id.editTextIdentityNo), 11)
            else
                isCharacterCountValid = !isValid(findViewById<EditText>(R.id.editTextIdentityNo), 10)
            // isCharacterCountValid is true when the length does not match, so this branch is the
            // failure path; for example, a 10-character value for a real person lands here.
            if (isCharacterCountValid) {
                val editText = findViewById<EditText>(R.id.editTextIdentityNo)
                editText.requestFocus()
                val inputLayout = findViewById<TextInputLayout>(R.id.inputLayoutIdentityNo)
                inputLayout.error = getString(if (isReelPerson!!) R.string.empty_identity_no else R.string.empty_tax_no)
            } else {
                val inputLayout = findViewById<TextInputLayout>(R.id.inputLayoutIdentityNo)
                inputLayout.error = null
                isValid = true
            }
        }
        return isValid
    }
    private fun isNameValid() : Boolean {
        var isValid = false;
        if (isEmpty(findViewById<EditText>(R.id.editTextName))) {
            val editText = findViewById<EditText>(R.id.editTextName)
            editText.requestFocus()
            val inputLayout = findViewById<TextInputLayout>(R.id.inputLayoutName)
            inputLayout.error = getString(if (isReelPerson!!)R.string.empty_name else R.string.empty_title)
        } else {
            val inputLayout = findViewById<TextInputLayout>(R.id.inputLayoutName)
            inputLayout.error = null
            isValid = true
        }
        return isValid
    }
    private fun isLastNameValid(): Boolean {
        var isValid = false;
        if (isEmpty(findViewById<EditText>(R.id.editTextSurname))) {
            val editText = findViewById<EditText>(R.id.editTextSurname)
            editText.requestFocus()
            val inputLayout = findViewById<TextInputLayout>(R.id.inputLayoutSurname)
            inputLayout.error = getString(R.string.empty_last_name)
            // An empty surname still shows an error and takes focus, but the result is true for a
            // legal person, whose surname field is hidden, and false for a real person.
            isValid = !isReelPerson!!
        } else {
            val inputLayout = findViewById<TextInputLayout>(R.id.inputLayoutSurname)
            inputLayout.error = null
            isValid = true
        }
        return isValid
    }
    /**
     * Any non-empty price text passes; no numeric format or range is checked here.
     */
    private fun isFeeValid() : Boolean {
        var isValid = false;
        if (isEmpty(findViewById<EditText>(R.id.editTextPrice))) {
            val editText = findViewById<EditText>(R.id.editTextPrice)
            editText.requestFocus()
            val inputLayout = findViewById<TextInputLayout>(R.id.inputLayoutPrice)
            inputLayout.error = getString(if (isReelPerson!!)R.string.empty_name else R.string.empty_title)
        } else {
            val inputLayout = findViewById<TextInputLayout>(R.id.inputLayoutPrice)
            inputLayout.error = null
            isValid = true
        }
        return isValid
    }
    private fun isAddressValid() : Boolean {
        var isValid = false;
        if (isEmpty(findViewById<EditText>(R.id.editTextAddress))) {
            val editText = findViewById<EditText>(R.id.editTextAddress)
            editText.requestFocus()
            val inputLayout = findViewById<TextInputLayout>(R.id.inputLayoutAddress)
            inputLayout.error = getString(R.string.empty_address)
        } else {
            val inputLayout = findViewById<TextInputLayout>(R.id.inputLayoutAddress)
            inputLayout.error = null
            isValid = true
        }
        return isValid
    }
    private fun isSerialNoValid() : Boolean {
        var isValid = false;
        if (isEmpty(findViewById<EditText>(R.id.editTextSerialNo))) {
            val editText = findViewById<EditText>(R.id.editTextSerialNo)
            editText.requestFocus()
            val inputLayout = findViewById<TextInputLayout>(R.id.inputLayoutSerialNo)
            inputLayout.error = getString(R.string.empty_serial_no)
        } else {
            val inputLayout = findViewById<TextInputLayout>(R.id.inputLayoutSerialNo)
            inputLayout.error = null
            isValid = true
        }
        return isValid
    }
    private fun isSequenceNoValid(): Boolean {
        var isValid = false;
        if (isEmpty(findViewById<EditText>(R.id.editTextSequenceNo))) {
            val editText = findViewById<EditText>(R.id.editTextSequenceNo)
            editText.requestFocus()
            val inputLayout = findViewById<TextInputLayout>(R.id.inputLayoutSequenceNo)
            inputLayout.error = getString(R.string.empty_sequence_no)
        } else {
            val inputLayout = findViewById<TextInputLayout>(R.id.inputLayoutSequenceNo)
            inputLayout.error = null
            isValid = true
        }
        return isValid
    }
    /**
     * Only checks that the field has text; the request uses createdDateForRequest, which the
     * picker callback sets together with this text.
     */
    private fun isCreatedDateValid() : Boolean {
        var isValid = false;
        if (isEmpty(findViewById<EditText>(R.id.editTextCreatedDate))) {
            val editText = findViewById<EditText>(R.id.editTextCreatedDate)
            editText.requestFocus()
            val inputLayout = findViewById<TextInputLayout>(R.id.inputLayoutCreatedDate)
            inputLayout.error = getString(R.string.empty_created_date)
        } else {
            val inputLayout = findViewById<TextInputLayout>(R.id.inputLayoutCreatedDate)
            inputLayout.error = null
            isValid = true
        }
        return isValid
    }
    /**
     * Only checks the text; notifiedDateForRequest is the value sent and is set with it by the
     * picker.
     */
    private fun isNotifiedDateValid() : Boolean {
        var isValid = false;
        if (isEmpty(findViewById<EditText>(R.id.editTextNotifiedDate))) {
            val editText = findViewById<EditText>(R.id.editTextNotifiedDate)
            editText.requestFocus()
            val inputLayout = findViewById<TextInputLayout>(R.id.inputLayoutNotifiedDate)
            inputLayout.error = getString(R.string.empty_notified_date)
        } else {
            val inputLayout = findViewById<TextInputLayout>(R.id.inputLayoutNotifiedDate)
            inputLayout.error = null
            isValid = true
        }
        return isValid
    }
    /**
     * The plate field is prefilled and disabled, so this fails only when the caller passed an
     * empty plate.
     */
    private fun isPlateNoValid() : Boolean {
        var isValid = false;
        if (isEmpty(findViewById<EditText>(R.id.editTextPlateNo))) {
            val editText = findViewById<EditText>(R.id.editTextPlateNo)
            editText.requestFocus()
            val inputLayout = findViewById<TextInputLayout>(R.id.inputLayoutPlateNo)
            inputLayout.error = getString(R.string.empty_plate_no)
        } else {
            val inputLayout = findViewById<TextInputLayout>(R.id.inputLayoutPlateNo)
            inputLayout.error = null
            isValid = true
        }
        return isValid
    }

    override fun onClick(view: View?) {
        // view is asserted non-null; ids other than the button container are ignored.
        when (view!!.id) {
            R.id.layoutButtonContainer -> queryTrafficTicket()
        }
    }

    private fun queryTrafficTicket() {
        // Every check runs and none short-circuits, so each empty field shows its error at once.
        // Each failing check requests focus, so focus ends on the failing check that runs latest
        // in this list, which puts identity ahead of name, name ahead of surname, and so on back
        // to the fee.
        val isValidFee = isFeeValid()
        val isValidNotifiedDate = isNotifiedDateValid()
        val isValidCreatedDate = isCreatedDateValid()
        val isValidSequenceNo = isSequenceNoValid()
        val isValidSerialNo = isSerialNoValid()
        val isValidPlateNo = isPlateNoValid()
        val isValidAddress = isAddressValid()
        val isValidLastNameValid = isLastNameValid()
        val isValidNameValid = isNameValid()
        val isValidTCValid = isTCValid()

        if (isValidFee && isValidNotifiedDate && isValidCreatedDate && isValidSequenceNo &&
                isValidSerialNo && isValidPlateNo &&
                isValidAddress && isValidLastNameValid &&
                isValidNameValid && isValidTCValid) {
            val progressLoading: ProgressBar = findViewById(R.id.progressLoading)
            // The form stays disabled until one of the three callbacks below calls enableForm with
            // the same progress bar.
            disableForm(progressLoading)
            /**
             * Send request to backend
             */
            WebServiceClient.getInstance(this).queryTrafficTicket(object : WebServiceClient.CommonCallback {
                override fun onSuccess(responseData: ResponseData) {
                    enableForm(progressLoading)
                    if (responseData.success) {
                        // The payload is decoded as MTVResultModel. When hasError is set, the
                        // result screen gets a null model, otherwise the model itself; in both
                        // cases identity and plate are read back from the fields.
                        val model = responseData.getData(MTVResultModel::class.java) as MTVResultModel
                        if (model.hasError) {
                            TrafficTicketResultActivity.startActivity(this@PaymentWithDeclarationActivity, null, EditTextUtil.getText(findViewById<EditText>(R.id.editTextIdentityNo)), EditTextUtil.getText(findViewById<EditText>(R.id.editTextPlateNo)), isReelPerson!!, true)
                        } else {
                            TrafficTicketResultActivity.startActivity(this@PaymentWithDeclarationActivity, model, EditTextUtil.getText(findViewById<EditText>(R.id.editTextIdentityNo)), EditTextUtil.getText(findViewById<EditText>(R.id.editTextPlateNo)), isReelPerson!!, true)
                        }
                    } else {
                        // A response flagged unsuccessful stays on this screen and shows its error
                        // message as a short toast.
                        Toast.makeText(this@PaymentWithDeclarationActivity, responseData.errorMessage, Toast.LENGTH_SHORT).show()
                    }
                }

                // Auth errors and plain errors also re-enable the form and show their message as a
                // toast, leaving the entered values in place.
                override fun onAuthError(errorResponse: ErrorResponse) {
                    enableForm(progressLoading)
                    Toast.makeText(this@PaymentWithDeclarationActivity, errorResponse.errMsg, Toast.LENGTH_SHORT).show()
                }

                override fun onError(errMsg: String) {
                    enableForm(progressLoading)
                    Toast.makeText(this@PaymentWithDeclarationActivity, errMsg, Toast.LENGTH_SHORT).show()
                }
            }, UrlUtil().getURLForEpaAPI(PreferenceManager.getInstance(this).getInitParams().module.trafficTicket.data.declarationQueryPath),
                    getRequestParams(),
                    RequestUtilEPA.getHeaders(this, RequestUtilEPA.SERVICE_NAME_MOBILE, RequestUtilEPA.KEY_EPA_SERVICES, AppUtil.getAppVersionName(this)),
                    false)
        }
    }

    /**
     * Keys depend on the person type: a real person sends type gercek with tckn, ad and soyad, and
     * a legal person sends tuzel with vkno and unvan and no surname. Plate, tax office code and
     * both dates come from fields of the activity, and their !! asserts throw if any of them is
     * null; the rest are read from the edit texts.
     */
    private fun getRequestParams(): HashMap<String, String> {
        val params = HashMap<String, String>()

        params["type"] = if (isReelPerson!!) "gercek" else "tuzel"
        params["source"] = "hgs_android"
        params["plaka"] = plateNo!!
        params[if (isReelPerson!!) "tckn" else "vkno"] = EditTextUtil.getText(findViewById<EditText>(R.id.editTextIdentityNo))
        params[if (isReelPerson!!) "ad" else "unvan"] = EditTextUtil.getText(findViewById<EditText>(R.id.editTextName))
        if (isReelPerson!!) {
            params["soyad"] = EditTextUtil.getText(findViewById<EditText>(R.id.editTextSurname))
        }
        params["adres"] = EditTextUtil.getText(findViewById<EditText>(R.id.editTextAddress))

        params["seriNo"] = EditTextUtil.getText(findViewById<EditText>(R.id.editTextSerialNo))
        params["siraNo"] = EditTextUtil.getText(findViewById<EditText>(R.id.editTextSequenceNo))
        params["vdKodu"] = vergiDairesiKodu!!
        // Both dates are sent in the compact form, for example 20240305, which only the picker
        // callbacks set.
        params["duzenlemeTarihi"] = createdDateForRequest!!
        params["tebligTarihi"] = notifiedDateForRequest!!
        params["miktar"] = EditTextUtil.getText(findViewById<EditText>(R.id.editTextPrice))

        return params
    }

    /**
     * Inflates the toolbar layout, installs it in the container and sets the screen title.
     */
    override fun initToolbar(container: ViewGroup) {
        this.toolbarHolder = Toolbar(this, R.layout.toolbar, container, false)
        this.setToolbar(this.toolbarHolder, container)
        title = this.getString(R.string.declared_traffic_ticket_payment)
    }

    private fun createDialog() {
        // OK calls the superclass onBackPressed, which leaves the screen; calling this class's
        // onBackPressed would only show the dialog again.
        AlertDialog.Builder(this).setMessage(R.string.alertMessageDeclarationWarning).setPositiveButton(R.string.ok, object : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface, which: Int) {
                if (which == DialogInterface.BUTTON_POSITIVE)
                    super@PaymentWithDeclarationActivity.onBackPressed()
            }

        }).setNegativeButton(R.string.cancel, object : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface, which: Int) {
                if (which == DialogInterface.BUTTON_POSITIVE)
                    super@PaymentWithDeclarationActivity.onBackPressed()
            }

        }).show()
    }

    /**
     * Back never leaves directly: it shows the confirmation dialog, and leaving happens from the
     * dialog's OK button.
     */
    override fun onBackPressed() {
        createDialog()
    }
}
