/*
 * Drives one form that either registers a new account or edits the stored profile, depending on
 * isSignup. The constructor wires the click, radio and text listeners, then labels the button for
 * signup, or fills the fields from stored user data, locks the form and labels the button for
 * update. A button tap runs the matching validators, and only when all pass and the terms box is
 * checked does it call disableForm() and send getParams() to WebServiceClient. Gender and birth
 * date are kept in fields set by the radio group and the date picker, and read when the parameters
 * are built. On success both paths set RESULT_OK and finish the host activity; update first
 * rewrites the stored user data.
 */
package tr.com.brisavo.hgs.ui.activity.controller

import android.app.Activity
import android.app.DatePickerDialog
import android.content.Context
import android.support.design.widget.TextInputLayout
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.SwitchCompat
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.util.Patterns
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast

import java.util.Calendar
import java.util.HashMap

import tr.com.brisavo.hgs.Constants
import tr.com.brisavo.hgs.PreferenceManager
import tr.com.brisavo.hgs.R
import tr.com.brisavo.hgs.WebServiceClient
import tr.com.brisavo.hgs.model.ErrorResponse
import tr.com.brisavo.hgs.model.ResponseData
import tr.com.brisavo.hgs.model.UpdateResponseModel
import tr.com.brisavo.hgs.model.User
import tr.com.brisavo.hgs.model.UserData
import tr.com.brisavo.hgs.ui.activity.WebViewActivity
import tr.com.brisavo.hgs.util.EditTextUtil
import tr.com.brisavo.hgs.util.UrlUtil

/**
 * The context is cast to AppCompatActivity in the superclass call and in the success callbacks, so
 * it must be an AppCompatActivity or construction fails with a ClassCastException. The class is
 * its own click and radio listener, so one instance serves every wired view.
 */
class SignupController(

        var context: Context,
        var isSignup: Boolean,

        var editTextName: EditText,
        var editTextLastName: EditText,
        var editTextTC: EditText,
        var editTextEMail: EditText,
        var editTextUsername: EditText,
        var editTextPassword: EditText,
        var editTextConfirmPass: EditText,

        var inputLayoutName: TextInputLayout,
        var inputLayoutLastName: TextInputLayout,
        var inputLayoutTC: TextInputLayout,
        var inputLayoutEMail: TextInputLayout,
        var inputLayoutUsername: TextInputLayout,
        var inputLayoutPassword: TextInputLayout,
        var inputLayoutConfirmPass: TextInputLayout,
        var layoutUpdateFields: LinearLayout,

        var inputLayoutBirthDate: TextInputLayout,
        var layoutDatePickerClicker: LinearLayout,
        var editTextBirthDate: EditText,
        var radioGroupGenre: RadioGroup,


        var layoutNotification: LinearLayout,
        var switchNotification: SwitchCompat,
        var checkBoxTermsConditions: CheckBox,
        var textViewTermsConditions: TextView,

        var layoutButtonContainer: LinearLayout,
        var textViewSignup: TextView,
        var progressBarLoading: ProgressBar

) : BaseViewController(context as AppCompatActivity, progressBarLoading), View.OnClickListener, RadioGroup.OnCheckedChangeListener {


    val TAG = SignupController::class.java.simpleName

    /**
     * Starts as FEMALE even when no radio is checked, so it can't show whether the user picked
     * one; isGenderValid reads the radio buttons instead.
     */
    var gender = Gender.FEMALE
    /**
     * Set only by setDate, in unpadded day/month/year form, for example 5/3/1990. getParams in
     * update mode needs it to be non-null.
     */
    var date: String? = null

    /**
     * Listeners are attached before fillFields runs, so checking a radio button there goes through
     * onCheckedChanged and brings gender into line with the stored value.
     */
    init {
        textViewSignup.setOnClickListener(this)
        radioGroupGenre.setOnCheckedChangeListener(this)
        layoutDatePickerClicker.setOnClickListener(this)
        textViewTermsConditions.setOnClickListener(this)

        // Each watcher reruns its own field's validator on every edit, so password errors appear
        // and clear while typing, not only on submit.
        editTextPassword.addTextChangedListener(SignupTextWatcher(this, editTextPassword))
        editTextConfirmPass.addTextChangedListener(SignupTextWatcher(this, editTextConfirmPass))

        Log.e(TAG, gender.getValue(context))

        if (isSignup) {
            textViewSignup.setText(R.string.signup)
            layoutNotification.visibility = View.GONE
        } else {
            // Update mode opens read-only; the fields stay locked until onEditClicked calls
            // enableFormLocal.
            fillFields()
            disableFormLocal()
            textViewSignup.setText(R.string.update)
        }
    }

    /**
     * Copies name, surname, TC and email from the stored UserData. Birth date is not restored, so
     * the user must pick a date again before isDateValid will pass.
     */
    private fun fillFields() {
        val userData: UserData = PreferenceManager.getInstance(context).getUserData()

        editTextName.setText(userData.user.name)
        editTextLastName.setText(userData.user.surname)
        editTextTC.setText(userData.user.tc)
        editTextEMail.setText(userData.user.email)

        // The stored gender string is compared with what Gender.getValue returns for this context.
        // If it matches neither value, no radio is checked and isGenderValid will fail until the
        // user picks one.
        if (userData.user.gender == Gender.FEMALE.getValue(context)) {
            radioGroupGenre.findViewById<RadioButton>(R.id.radioButtonFemale).isChecked = true
        } else if (userData.user.gender == Gender.MALE.getValue(context)) {
            radioGroupGenre.findViewById<RadioButton>(R.id.radioButtonMale).isChecked = true
        }
    }

    /**
     * Public entry point that unlocks a form that disableFormLocal locked in update mode.
     */
    fun onEditClicked() {
        enableFormLocal()
    }

    /**
     * Re-enables only the personal fields, the gender radios, the terms box and the button. The
     * username and password layouts stay hidden and disabled because performUpdate neither
     * validates nor sends them.
     */
    private fun enableFormLocal() {

        editTextName.isEnabled = true
        editTextLastName.isEnabled = true
        editTextTC.isEnabled = true
        editTextEMail.isEnabled = true

        inputLayoutName.isEnabled = true
        inputLayoutLastName.isEnabled = true
        inputLayoutTC.isEnabled = true
        inputLayoutEMail.isEnabled = true

        radioGroupGenre.isEnabled = true
        radioGroupGenre.findViewById<RadioButton>(R.id.radioButtonMale).isEnabled = true
        radioGroupGenre.findViewById<RadioButton>(R.id.radioButtonFemale).isEnabled = true

        checkBoxTermsConditions.isEnabled = true

        layoutButtonContainer.isEnabled = true
        textViewSignup.isEnabled = true

        progressBarLoading.isEnabled = true

        layoutButtonContainer.visibility = View.VISIBLE

        layoutUpdateFields.visibility = View.VISIBLE

        checkBoxTermsConditions.visibility = View.VISIBLE

        checkBoxTermsConditions.visibility = View.VISIBLE
        textViewTermsConditions.visibility = View.VISIBLE
    }

    /**
     * Disables every input and hides the button container, the update fields, the three credential
     * layouts and the terms views. It is called only from init in update mode.
     */
    private fun disableFormLocal() {

        editTextName.isEnabled = false
        editTextLastName.isEnabled = false
        editTextTC.isEnabled = false
        editTextEMail.isEnabled = false

        editTextUsername.isEnabled = false
        editTextPassword.isEnabled = false
        editTextConfirmPass.isEnabled = false

        inputLayoutName.isEnabled = false
        inputLayoutLastName.isEnabled = false
        inputLayoutTC.isEnabled = false
        inputLayoutEMail.isEnabled = false
        inputLayoutUsername.isEnabled = false
        inputLayoutPassword.isEnabled = false
        inputLayoutConfirmPass.isEnabled = false

        radioGroupGenre.isEnabled = false
        radioGroupGenre.findViewById<RadioButton>(R.id.radioButtonMale).isEnabled = false
        radioGroupGenre.findViewById<RadioButton>(R.id.radioButtonFemale).isEnabled = false

        checkBoxTermsConditions.isEnabled = false

        layoutButtonContainer.isEnabled = false
        textViewSignup.isEnabled = false

        layoutUpdateFields.isEnabled = false

        progressBarLoading.isEnabled = false

        layoutButtonContainer.visibility = View.GONE

        layoutUpdateFields.visibility = View.GONE

        inputLayoutUsername.visibility = View.GONE
        inputLayoutPassword.visibility = View.GONE
        inputLayoutConfirmPass.visibility = View.GONE

        inputLayoutPassword.visibility = View.GONE
        checkBoxTermsConditions.visibility = View.GONE
        textViewTermsConditions.visibility = View.GONE

    }

    /**
     * The !! throws on a null view; dispatch is by view id, so only the three views wired in init
     * reach a branch.
     */
    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.textViewSignup -> {
                if (isSignup) {
                    performSignup()
                } else {
                    performUpdate()
                }
            }
            R.id.layoutDatePickerClicker -> showDatePickerDialog()
            R.id.textViewTermsConditions -> {
                // The terms link comes from the init params held by PreferenceManager, not from a
                // resource.
                WebViewActivity.startActivity(context, context.getString(R.string.terms_conditions_title), PreferenceManager.getInstance(context).getInitParams().link.policy)
            }
        }
    }

    /**
     * Unknown ids leave gender at its previous value.
     */
    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        when (checkedId) {
            R.id.radioButtonFemale -> {
                gender = Gender.FEMALE
            }
            R.id.radioButtonMale -> {
                gender = Gender.MALE
            }
        }
    }

    /**
     * Every validator is run into its own val before the && check, so all invalid fields show
     * their errors at once instead of stopping at the first. Each failing one requests focus, so
     * focus ends on the last failure in this order; for example, if both email and TC are empty,
     * the TC field keeps focus.
     */
    private fun performSignup() {

        val isConfirmPasswordValid = isConfirmPasswordValid()
        val isPasswordValid = isPasswordValid()
        val isUsernameValid = isUsernameValid()
        val isMailValid = isMailValid()
        val isTcValid = isTcValid()
        val isNameValid = isNameValid()
        val isLastNameValid = isLastNameValid()

        if (isConfirmPasswordValid && isPasswordValid && isUsernameValid && isMailValid && isTcValid && isNameValid
                && isLastNameValid) {

            // The terms check comes after the field checks, so field errors are shown even when
            // the box is unchecked; a toast explains the refusal.
            if (!isTermsAccepted()) return

            // Each callback below calls enableForm, so the form is unlocked again on success, auth
            // error and plain error.
            disableForm()

            // Sends the signup-mode params (the shared fields plus username, password and
            // password_again) to the HGS API path.
            WebServiceClient.getInstance(context).signup(object : WebServiceClient.SignupCallback {

                override fun onSuccess(responseData: ResponseData) {
                    enableForm()
                    Toast.makeText(context, context.getString(R.string.signup_succeed), Toast.LENGTH_SHORT).show()
                    (context as AppCompatActivity).setResult(Activity.RESULT_OK)
                    (context as AppCompatActivity).finish()
                }

                override fun onAuthError(errorResponse: ErrorResponse) {
                    enableForm()
                    Toast.makeText(context, errorResponse.errMsg, Toast.LENGTH_SHORT).show()
                }

                override fun onError(errMsg: String) {
                    enableForm()
                    Toast.makeText(context, errMsg, Toast.LENGTH_SHORT).show()
                }

            }, UrlUtil().getUrlForHgsAPI("/user/"), getParams(), false)
        }
    }

    /**
     * Update skips the username and password checks and adds birth-date and gender checks. Like
     * signup, it runs all of them before combining the results.
     */
    private fun performUpdate() {

        val isMailValid = isMailValid()
        val isTcValid = isTcValid()
        val isNameValid = isNameValid()
        val isLastNameValid = isLastNameValid()
        val isDateValid = isDateValid()
        val isGenderValid = isGenderValid()

        if (isMailValid && isTcValid && isNameValid && isLastNameValid && isDateValid && isGenderValid) {

            if (!isTermsAccepted()) return

            disableForm()

            WebServiceClient.getInstance(context).update(object : WebServiceClient.UpdateProfileCallback {

                // A transport success can still carry success=false; in that case the server's
                // errMsg is shown and the activity stays open for correction.
                override fun onSuccess(responseData: UpdateResponseModel) {

                    enableForm()

                    if (responseData.success) {

                        // Keeps the stored userId and userName and takes the other fields from the
                        // form as it is now. Birth date is not part of the stored record.
                        val data = UserData(true, User(PreferenceManager.getInstance(context).getUserData().user.userId,
                                PreferenceManager.getInstance(context).getUserData().user.userName,
                                EditTextUtil.getText(editTextName),
                                EditTextUtil.getText(editTextLastName),
                                EditTextUtil.getText(editTextEMail),
                                EditTextUtil.getText(editTextTC), gender.getValue(context)))
                        // Saved before finish() so that later reads of PreferenceManager return
                        // the edited profile.
                        PreferenceManager.getInstance(context).setUserData(data)

                        Toast.makeText(context, context.getString(R.string.signup_succeed), Toast.LENGTH_SHORT).show()

                        (context as AppCompatActivity).setResult(Activity.RESULT_OK)
                        (context as AppCompatActivity).finish()
                    } else {
                        Toast.makeText(context, responseData.errMsg, Toast.LENGTH_SHORT).show()
                    }
                }

                override fun onAuthError(errorResponse: ErrorResponse) {
                    enableForm()
                    Toast.makeText(context, errorResponse.errMsg, Toast.LENGTH_SHORT).show()
                }

                override fun onError(errMsg: String) {
                    enableForm()
                    Toast.makeText(context, errMsg, Toast.LENGTH_SHORT).show()
                }

            }, UrlUtil().getURLForEpaAPI("/user/update-personal-info"), getParams(), false)
        }

    }

    /**
     * Builds the request body from the current text: four shared keys always, then the credentials
     * for signup or birthdate and gender for update. For example, an update with 5/3/1990 and Male
     * selected adds birthdate=5/3/1990 and gender=Gender.MALE.getValue(context).
     */
    fun getParams(): HashMap<String, String> {

        val name = EditTextUtil.getText(editTextName)
        val lastName = EditTextUtil.getText(editTextLastName)
        val tC = EditTextUtil.getText(editTextTC)
        val username = EditTextUtil.getText(editTextUsername)
        val password = EditTextUtil.getText(editTextPassword)
        val confirmPassword = EditTextUtil.getText(editTextConfirmPass)
        val mail = EditTextUtil.getText(editTextEMail)

        val params = HashMap<String, String>()

        params["name"] = name
        params["surname"] = lastName
        params["tc"] = tC
        params["email"] = mail

        if (isSignup) {
            params["username"] = username
            params["password"] = password
            params["password_again"] = confirmPassword
        } else {
            // Throws NullPointerException if no date has been picked through the dialog since this
            // controller was created.
            params["birthdate"] = date!!
            params["gender"] = gender.getValue(context)
        }

        return params
    }

    /**
     * Shows a long toast when the box is unchecked; returns the checkbox state either way.
     */
    private fun isTermsAccepted(): Boolean {
        if (!checkBoxTermsConditions.isChecked)
            Toast.makeText(context, context.getString(R.string.you_have_to_accept_terms), Toast.LENGTH_LONG).show()
        return checkBoxTermsConditions.isChecked
    }

    /**
     * Checks only for empty text. Setting isErrorEnabled to false on success clears any message
     * left from an earlier failed submit.
     */
    private fun isNameValid(): Boolean {

        var isValid = false

        if (TextUtils.isEmpty(EditTextUtil.getText(editTextName))) {
            inputLayoutName.error = context.getString(R.string.fullname_empty_message)
            editTextName.requestFocus()
        } else {
            inputLayoutName.isErrorEnabled = false
            isValid = true
        }

        return isValid
    }

    private fun isLastNameValid(): Boolean {

        var isValid = false

        if (TextUtils.isEmpty(EditTextUtil.getText(editTextLastName))) {
            // Reuses the same empty message as the first-name field.
            inputLayoutLastName.error = context.getString(R.string.fullname_empty_message)
            editTextLastName.requestFocus()
        } else {
            inputLayoutLastName.isErrorEnabled = false
            isValid = true
        }

        return isValid
    }

    /**
     * Checks the birth-date text field, not the date property, which only setDate fills.
     */
    private fun isDateValid(): Boolean {

        var isValid = false

        if (TextUtils.isEmpty(EditTextUtil.getText(editTextBirthDate))) {
            inputLayoutBirthDate.error = context.getString(R.string.empty_birth_date_message)
            editTextBirthDate.requestFocus()
        } else {
            inputLayoutBirthDate.isErrorEnabled = false
            isValid = true
        }

        return isValid
    }

    /**
     * Checks the buttons themselves because the gender property always holds a value, even when
     * nothing is checked.
     */
    private fun isGenderValid(): Boolean {

        var isValid = false

        if (radioGroupGenre.findViewById<RadioButton>(R.id.radioButtonFemale).isChecked)
            isValid = true
        else if (radioGroupGenre.findViewById<RadioButton>(R.id.radioButtonMale).isChecked)
            isValid = true

        if (!isValid) Toast.makeText(context, R.string.empty_gender_message, Toast.LENGTH_SHORT).show()
        return isValid
    }

    private fun isUsernameValid(): Boolean {
        var isValid = false
        if (TextUtils.isEmpty(EditTextUtil.getText(editTextUsername))) {
            inputLayoutUsername.error = context.getString(R.string.username_empty_message)
            editTextUsername.requestFocus()
        } else {
            inputLayoutUsername.isErrorEnabled = false
            isValid = true
        }
        return isValid
    }

    /**
     * Only the length is compared with Constants.TC_LENGTH; the characters are not checked here.
     * Any other length shows the empty message for "" and the invalid message otherwise.
     */
    private fun isTcValid(): Boolean {

        var isValid = false

        val tcText = EditTextUtil.getText(editTextTC)

        if (tcText.length == Constants.TC_LENGTH) {
            inputLayoutTC.isErrorEnabled = false
            isValid = true
        } else {
            if (TextUtils.isEmpty(tcText)) {
                inputLayoutTC.error = context.getString(R.string.empty_tc_message)
                editTextTC.requestFocus()
            } else {
                inputLayoutTC.error = context.getString(R.string.invalid_tc_message)
                editTextTC.requestFocus()
            }
        }

        return isValid
    }

    /**
     * Format is checked with the platform Patterns.EMAIL_ADDRESS regex after the empty check.
     */
    private fun isMailValid(): Boolean {

        var isValid = false

        val mailText: CharSequence = EditTextUtil.getText(editTextEMail)
        if (TextUtils.isEmpty(mailText)) {
            inputLayoutEMail.error = context.getString(R.string.empty_mail_message)
            editTextEMail.requestFocus()
        } else if (!Patterns.EMAIL_ADDRESS.matcher(mailText).matches()) {
            inputLayoutEMail.error = context.getString(R.string.invalid_mail_message)
            editTextEMail.requestFocus()
        } else {
            inputLayoutEMail.isErrorEnabled = false
            isValid = true
        }

        return isValid
    }

    /**
     * Public so SignupTextWatcher can call it. A non-empty password shorter than
     * Constants.MIN_PASSWORD_LENGTH gets a message formatted with that minimum.
     */
    fun isPasswordValid(): Boolean {
        var isValid = false

        val password = EditTextUtil.getText(editTextPassword)
        if (TextUtils.isEmpty(password)) {
            inputLayoutPassword.error = context.getResources().getString(R.string.empty_password_message)
            editTextPassword.requestFocus()
        } else if (password.length < Constants.MIN_PASSWORD_LENGTH) {
            inputLayoutPassword.error = String.format(context.getResources().getString(R.string.err_msg_min_pass_length), Constants.MIN_PASSWORD_LENGTH)
            editTextPassword.requestFocus()
        } else {
            inputLayoutPassword.isErrorEnabled = false
            isValid = true
        }

        return isValid
    }

    /**
     * Compares against the current password text. Only edits to the confirm field rerun this
     * through its watcher, so changing the password afterwards leaves the confirm error state as
     * it was until the next submit or confirm edit.
     */
    fun isConfirmPasswordValid(): Boolean {

        var isValid = false

        val password = EditTextUtil.getText(editTextPassword)

        val confirmPassword = EditTextUtil.getText(editTextConfirmPass)
        if (TextUtils.isEmpty(confirmPassword)) {
            inputLayoutConfirmPass.error = context.getString(R.string.empty_confirm_password_message)
            editTextConfirmPass.requestFocus()
        } else if (password != confirmPassword) {
            inputLayoutConfirmPass.error = context.getString(R.string.passwords_dont_match_message)
            editTextConfirmPass.requestFocus()
        } else {
            inputLayoutConfirmPass.isErrorEnabled = false
            isValid = true
        }

        return isValid
    }

    /**
     * The picker opens on today's date from the default Calendar.
     */
    private fun showDatePickerDialog() {

        val c = Calendar.getInstance()

        val DatePickerDialog = DatePickerDialog(context, DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
            setDate(year, monthOfYear, dayOfMonth)
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH))

        DatePickerDialog.show()
    }

    /**
     * For example, picking 5 March 1990 arrives as monthOfYear 2 and gives "5/3/1990", with no
     * zero padding.
     */
    private fun setDate(year: Int, monthOfYear: Int, dayOfMonth: Int) {

        // the picker's month is zero-based
        date = "$dayOfMonth/${monthOfYear + 1}/$year"
        editTextBirthDate.setText(date)
    }

    /**
     * Holds the controller and the watched view so one watcher class can serve both password
     * fields, choosing the validator by the view's id.
     */
    class SignupTextWatcher(
            var controller: SignupController,
            var view: View
    ) : TextWatcher {

        val TAG = SignupTextWatcher::class.java.simpleName

        /**
         * Only logs; validation happens in afterTextChanged.
         */
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            Log.e(TAG, "beforeTextChanged")
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            Log.e(TAG, "onTextChanged")
        }

        /**
         * Ids other than the two password fields are ignored.
         */
        override fun afterTextChanged(s: Editable?) {
            when (view.id) {
                R.id.editTextConfirmPass -> controller.isConfirmPasswordValid()
                R.id.editTextPassword -> controller.isPasswordValid()
            }
        }
    }
}
