/*
 * Runs the login screen: it wires listeners on the views it is given, fills in saved credentials,
 * and checks the username and password on every edit and again on the login button. A valid form
 * sends a token request; while it runs, the progress bar shows and the screen is locked. On
 * success the user data, token and the remember-me and auto-login choices go to the shared
 * PreferenceManager, and the hosting activity finishes with RESULT_OK. The context must be an
 * AppCompatActivity, since the constructor and the success path both cast it.
 */
package tr.com.brisavo.hgs.ui.activity.controller

import android.app.Activity
import android.content.Context
import android.support.design.widget.TextInputLayout
import android.support.v7.app.AppCompatActivity
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import tr.com.brisavo.hgs.Constants
import tr.com.brisavo.hgs.PreferenceManager
import tr.com.brisavo.hgs.R
import tr.com.brisavo.hgs.WebServiceClient
import tr.com.brisavo.hgs.model.ResponseData
import tr.com.brisavo.hgs.model.UserData
import tr.com.brisavo.hgs.ui.activity.ForgotPasswordActivity
import tr.com.brisavo.hgs.ui.activity.SignupActivity
import tr.com.brisavo.hgs.util.DeviceUtil
import tr.com.brisavo.hgs.util.EditTextUtil
import tr.com.brisavo.hgs.util.OneSignalUtil
import tr.com.brisavo.hgs.util.UrlUtil

/**
 * Controller class for Login UI
 */
class LoginController
/**
 * Constructor of LoginController
 */
(var context: Context, var editTextUserName: EditText, var editTextPassword: EditText,
 var checkBoxRemember: CheckBox, var checkBoxAutoLogin: CheckBox, var layoutButtonContainer: LinearLayout, var textViewForgotPass: TextView,
 var textViewSignUp: TextView, var inputLayoutUsername: TextInputLayout, var inputLayoutPassword: TextInputLayout, var progressBarLoading: ProgressBar) : BaseViewController(context as AppCompatActivity, progressBarLoading), View.OnClickListener {

    /**
     * Flag indicating whether the "Remember Me" is set
     */
    var isRememberEnabled: Boolean = false
    val TAG = LoginController::class.java.simpleName


    // Single instance taken from the context; it supplies the saved values read in init and
    // receives everything written after a successful login.
    val preferenceManager: PreferenceManager = PreferenceManager.getInstance(context)

    // Runs at construction, so the views must already be inflated; each edit text gets its own
    // watcher that checks that field again on every edit.
    init {
        this.checkBoxRemember.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                this@LoginController.isRememberEnabled = isChecked
                Log.e(TAG, isChecked.toString())
            }
        })
        this.layoutButtonContainer.setOnClickListener(this)
        this.textViewForgotPass.setOnClickListener(this)
        this.textViewSignUp.setOnClickListener(this)

        this.editTextPassword.addTextChangedListener(LoginTextWatcher(this, this.editTextPassword))
        this.editTextUserName.addTextChangedListener(LoginTextWatcher(this, this.editTextUserName))

        // Fields are filled in only when remember-me is stored as true; setting the text here also
        // fires the watchers added above, so saved values are checked at once.
        if (preferenceManager.isRememberMe()) {
            this.editTextUserName.setText(preferenceManager.getUserName())
            this.editTextPassword.setText(preferenceManager.getPassword())
        }
        // Checkbox states come from the stored flags whether or not the fields were filled in.
        this.checkBoxRemember.setChecked(preferenceManager.isRememberMe())
        this.checkBoxAutoLogin.setChecked(preferenceManager.isAutoLogin())
    }


    // The flag is stored first, so an unchecked box still clears remember-me; credentials are
    // written only when it is true, taken from the edit texts rather than from userData.
    private fun setRememberMe(isRemember: Boolean, userData: UserData) {
        preferenceManager.setRememberMe(isRemember)
        if (!isRemember) {
            return
        }
        preferenceManager.setUsername(EditTextUtil.getText(editTextUserName))
        preferenceManager.setPassword(EditTextUtil.getText(editTextPassword))
    }


    // Same pattern for the auto-login flag; either method alone is enough to store the typed
    // username and password.
    private fun setAutoLogin(isAutoLogin: Boolean, userData: UserData) {
        preferenceManager.setAutoLogin(isAutoLogin)
        if (!isAutoLogin) {
            return
        }
        preferenceManager.setUsername(EditTextUtil.getText(editTextUserName))
        preferenceManager.setPassword(EditTextUtil.getText(editTextPassword))
    }

    override fun onClick(v: View?) {
        // Ids outside the three cases fall through and do nothing.
        when (v!!.id) {

            R.id.textViewForgotPass -> ForgotPasswordActivity.startActivity(context)

            R.id.textViewSignup -> {

                val title = context.resources.getString(R.string.signup)
                SignupActivity.startActivity(context, title, true)
            }

            R.id.layoutButtonContainer -> {
                // Both checks run before the test instead of short-circuiting, so each field shows
                // its own error; the username runs last, so with two failures focus ends on the
                // username field.
                val isPasswordValid = validatePassword()
                val isUserNameValid = validateUsername()
                if (isPasswordValid && isUserNameValid)
                    requestLogin()
            }
        }
    }


    /**
     * Controls username edittext
     */
    fun validateUsername(): Boolean {
        // Empty text sets the error and moves focus here; otherwise the error is turned off, which
        // also hides its message.
        if (TextUtils.isEmpty(EditTextUtil.getText(editTextUserName))) {
            inputLayoutUsername.error = context.resources.getString(R.string.err_msg_username)
            editTextUserName.requestFocus()
            return false
        } else {
            inputLayoutUsername.isErrorEnabled = false
        }
        return true
    }


    /**
     * Controls password edittext
     */
    private fun validatePassword(): Boolean {
        val password = EditTextUtil.getText(editTextPassword)
        if (TextUtils.isEmpty(password)) {
            inputLayoutPassword.error = context.resources.getString(R.string.err_msg_password)
            editTextPassword.requestFocus()
            return false
        } else if (password.length < Constants.MIN_PASSWORD_LENGTH) {
            inputLayoutPassword.error = String.format(context
                    .resources.getString(R.string.err_msg_min_pass_length), Constants.MIN_PASSWORD_LENGTH)
            editTextPassword.requestFocus()
            return false
        }

        inputLayoutPassword.isErrorEnabled = false
        return true
    }


    /**
     * Sends request for login
     */
    private fun requestLogin() {
        // Both callbacks call enableForm first, so the screen is unlocked after success, a failed
        // response or a transport error.
        disableForm()
        // The params map is read at call time, so it holds the current field text.
        WebServiceClient.getInstance(context)
                .login(object : WebServiceClient.LoginCallback {
                    override fun onSuccess(responseData: ResponseData, responseHeaders: Map<String, String>) {
                        enableForm()
                        if (responseData.success) {
                            // The payload is parsed into UserData; the !! throws if the response
                            // headers lack X-Epa-Token-Id.
                            val userData = responseData.getData(UserData::class.java) as UserData
                            preferenceManager.setUserData(userData)
                            preferenceManager.setToken(responseHeaders["X-Epa-Token-Id"]!!)
                            // Flags are saved from the checkbox states at the moment of success;
                            // if either box is checked, the typed credentials are stored.
                            setAutoLogin(checkBoxAutoLogin.isChecked, userData)
                            setRememberMe(checkBoxRemember.isChecked, userData)
                            //send user parameters to one signal
                            OneSignalUtil.sendUserParameters(
                                    userData.user.userId,
                                    userData.user.email,
                                    "" + userData.user.name + " " + userData.user.surname,
                                    userData.user.userName,
                                    " ",
                                    false
                            )
                            // The activity returns RESULT_OK with its own intent to its caller and
                            // closes.
                            val activity = context as AppCompatActivity
                            activity.setResult(Activity.RESULT_OK, activity.intent)
                            activity.finish()
                        } else {

                            // A response with success false leaves the form on screen and shows
                            // the server's error message.
                            Toast.makeText(context, responseData.errorMessage, Toast.LENGTH_SHORT).show()
                        }
                    }

                    override fun onError(errMsg: String) {
                        enableForm()
                        Toast.makeText(context, errMsg, Toast.LENGTH_SHORT).show()
                    }
                }, UrlUtil().getURLForEpaAPI("/user/request-token"), params, false)
    }


    /**
     * Gives request parameters
     */
    val params: HashMap<String, String>
        get() {
            // A new map is built on every access from the current field text, the device id and a
            // fixed device type.
            val params = HashMap<String, String>()
            params["user_id"] = EditTextUtil.getText(editTextUserName)
            params["user_password"] = EditTextUtil.getText(editTextPassword)
            params.put("device_id", DeviceUtil.getDeviceId(context))
            params.put("device_type", "android")
            return params
        }


    // Checks one field again after every edit, picking the validator by the watched view's id;
    // other ids are ignored.
    private class LoginTextWatcher
    /**
     * LoginTextWatcher Constructor
     */
    constructor(var controller: LoginController, var view: View) : TextWatcher {

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }

        // Only this callback acts; the other two are required by TextWatcher and left empty.
        override fun afterTextChanged(s: Editable?) {
            when (view.id) {

                R.id.editTextUserName -> controller.validateUsername()

                R.id.editTextPassword -> controller.validatePassword()
            }
        }
    }
}
