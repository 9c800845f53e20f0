/*
 * Shows a support form of name, e-mail, phone and message, checks each field when the button is
 * pressed, and posts the form to the support endpoint through WebServiceClient. sendMessage runs
 * the four validators, which mark bad fields on their TextInputLayouts. When all pass, it builds
 * the request map in getMessageParams and hands it, with headers from RequestUtilEPA, to the
 * client. The reply callbacks restore the form: a reply containing "data" opens a success dialog
 * whose button clears the fields, and any other reply is parsed as an error whose message is
 * toasted.
 */
package tr.com.brisavo.hgs.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.TextInputLayout
import android.support.v7.app.AlertDialog
import android.util.Patterns
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Toast

import com.google.gson.Gson

import tr.com.brisavo.hgs.Constants
import tr.com.brisavo.hgs.R
import tr.com.brisavo.hgs.WebServiceClient
import tr.com.brisavo.hgs.model.ErrorResponse
import tr.com.brisavo.hgs.model.support.SupportResponseError
import tr.com.brisavo.hgs.model.support.SupportResponseSuccess
import tr.com.brisavo.hgs.ui.view.Toolbar
import tr.com.brisavo.hgs.util.AppUtil
import tr.com.brisavo.hgs.util.EditTextUtil
import tr.com.brisavo.hgs.util.RequestUtilEPA
import tr.com.brisavo.hgs.util.UrlUtil

/**
 * Form state lives only in the views, and every helper looks its fields up by id on each call, so
 * nothing is cached between submissions.
 */
class SupportFormActivity : BaseHGSActivity() {

    /**
     * Log tag string, not read by the code here.
     */
    val TAG = "SupportFormActivity"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_support_form)

        // The whole button container is the click target, so a tap anywhere in it starts
        // validation and sending.
        findViewById<LinearLayout>(R.id.layoutButtonContainer).setOnClickListener { sendMessage() }

        sendScreenName("Destek Talebi")
    }

    override fun initToolbar(viewGroup: ViewGroup) {
        toolbarHolder = Toolbar(this, R.layout.toolbar,
                viewGroup, false)
        setToolbar(toolbarHolder, viewGroup)
        title = getString(R.string.send_support_request)
    }

    override fun onBackPressed() {
        // 0 is the value of Activity.RESULT_CANCELED, so a caller waiting for a result sees a
        // cancel, with the launching intent returned as data.
        setResult(0, intent)
        super.onBackPressed()
    }

    private fun disableItems() {
        val loadingView = findViewById<ProgressBar>(R.id.progressLoading)
        loadingView.visibility = View.VISIBLE
    }

    /**
     * Both toggles only change the progress bar. INVISIBLE keeps its layout space, so the form
     * does not shift when it hides.
     */
    private fun enableItems() {
        val loadingView = findViewById<ProgressBar>(R.id.progressLoading)
        loadingView.visibility = View.INVISIBLE
    }

    private fun sendMessage() {
        // Each validator runs into its own value before the combined check, so one press shows or
        // clears the error on all four fields. A plain && chain would stop at the first failure
        // and leave later errors stale.
        val isNameValid = isNameValid()
        val isMailValid = isMailValid()
        val isPhoneNoValid = isPhoneNoValid()
        val isMessageValid = isMessageValid()

        if (isNameValid && isMailValid && isPhoneNoValid && isMessageValid) {
            val params: HashMap<String, String> = getMessageParams()
            val loadingView = findViewById<ProgressBar>(R.id.progressLoading)
            // disableForm gets the progress view, and each of the three callbacks below passes it
            // to enableForm again, so the form is restored whatever the outcome.
            disableForm(loadingView)

            WebServiceClient.getInstance(this).sendMessage(object : WebServiceClient.SupportCallback {
                override fun onSuccess(response: String) {
                    enableForm(findViewById<ProgressBar>(R.id.progressLoading))
                    // Success is decided by a substring test on the raw body: any reply containing
                    // "data" anywhere takes the success path, and everything else is read as
                    // SupportResponseError.
                    if (response.contains("data")) {
                        val resp = Gson().fromJson(response, SupportResponseSuccess::class.java)
                        val builder = AlertDialog.Builder(this@SupportFormActivity)
                        builder.apply {
                            setTitle(getString(R.string.support_succeed_title))
                            setMessage(getString(R.string.support_succeed_message))
                            setPositiveButton(R.string.ok) { dialog, which ->
                                dialog.dismiss()
                                // Fields are cleared only when the user confirms the dialog, not
                                // when the reply arrives.
                                clearForm()
                            }
                        }.show()
                    } else {
                        val resp = Gson().fromJson(response, SupportResponseError::class.java)
                        Toast.makeText(this@SupportFormActivity, resp.errMsg, Toast.LENGTH_SHORT).show()
                    }
                }

                // Auth and transport errors only restore the form; no message is shown and the
                // typed input stays.
                override fun onAuthError(errorResponse: ErrorResponse) {
                    enableForm(findViewById<ProgressBar>(R.id.progressLoading))
                }

                override fun onError(errMsg: String) {
                    enableForm(findViewById<ProgressBar>(R.id.progressLoading))
                }
            }, UrlUtil().getURLForEpaAPI("/support"), params,
                    RequestUtilEPA.getHeaders(this, RequestUtilEPA.SERVICE_NAME_MOBILE, RequestUtilEPA.KEY_EPA_SERVICES, AppUtil.getAppVersionName(this)),
                    false)
        }
    }

    /**
     * Keys with bracket notation such as env[device][os] group the device data under env. Build,
     * version and channel are fixed values, and subject and ip are sent as empty strings.
     */
    private fun getMessageParams(): HashMap<String, String> {
        val params = HashMap<String, String>()
        // Full name split on spaces; first two parts become name and surname
        val userName = EditTextUtil.getText(findViewById(R.id.editTextUserName)).split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        params.put("subject", "")
        params.put("message", EditTextUtil.getText(findViewById<EditText>(R.id.editTextMessage)))
        params.put("env[bundle]", packageName)
        params.put("env[device][os]", android.os.Build.VERSION.RELEASE)
        params.put("env[device][name]", android.os.Build.MODEL)
        params.put("env[build]", "400028")
        params.put("env[version]", "4.2.2")
        params.put("channel", "hgs_android")
        params.put("email", EditTextUtil.getText(findViewById<EditText>(R.id.editTextMail)))
        params.put("ip", "")
        params.put("telephone", EditTextUtil.getText(findViewById<EditText>(R.id.editTextPhone)))
        // Example: "Ali Veli Can" splits into three parts, so name is "Ali", surname is "Veli" and
        // "Can" is dropped. "Ali" alone gives one part, so the whole text becomes the name and
        // surname is empty. Two spaces in a row leave an empty middle part, so "Ali  Veli" sends
        // an empty surname.
        if (userName.size > 1) {
            params.put("name", userName[0].trim())
            params.put("surname", userName[1].trim())
        }
        else {
            params.put("name", EditTextUtil.getText(findViewById<EditText>(R.id.editTextUserName)))
            params.put("surname", "")
        }
        return params
    }

    /**
     * Clearing the text does not reset the TextInputLayout errors; those change only on the next
     * validation.
     */
    fun clearForm() {
        (findViewById<EditText>(R.id.editTextUserName)).setText("")
        (findViewById<EditText>(R.id.editTextMail)).setText("")
        (findViewById<EditText>(R.id.editTextPhone)).setText("")
        (findViewById<EditText>(R.id.editTextMessage)).setText("")
    }

    /**
     * Each validator shows its message by setting error on the field's TextInputLayout. On success
     * it turns error display off, which also removes any earlier message.
     */
    private fun isNameValid(): Boolean {
        val name = EditTextUtil.getText(findViewById(R.id.editTextUserName))

        return if (name.isEmpty()) {
            (findViewById<TextInputLayout>(R.id.inputLayoutUsername)).error = getString(R.string.empty_fullname_error)
            false
        } else {
            (findViewById<TextInputLayout>(R.id.inputLayoutUsername)).isErrorEnabled = false
            true
        }
    }

    private fun isMailValid(): Boolean {
        val email = EditTextUtil.getText(findViewById(R.id.editTextMail))

        return when {
            email.isEmpty() -> {
                (findViewById<TextInputLayout>(R.id.inputLayoutMail)).error = getString(R.string.empty_mail_message)
                false
            }
            // The pattern check runs only for non-empty input, so an empty field reports the empty
            // message rather than the invalid one.
            !Patterns.EMAIL_ADDRESS.matcher(email).matches() -> {
                (findViewById<TextInputLayout>(R.id.inputLayoutMail)).error = getString(R.string.invalid_mail_message)
                false
            }
            else -> {
                (findViewById<TextInputLayout>(R.id.inputLayoutMail)).isErrorEnabled = false
                true
            }
        }
    }

    private fun isPhoneNoValid(): Boolean {
        val phoneNo = EditTextUtil.getText(findViewById(R.id.editTextPhone))

        return when {
            phoneNo.isEmpty() -> {
                (findViewById<TextInputLayout>(R.id.inputLayoutPhone)).error = getString(R.string.empty_tel_no_message)
                false
            }
            // Length must equal Constants.TEL_NO_LENGTH exactly; only the count of characters is
            // checked, not whether they are digits.
            phoneNo.length != Constants.TEL_NO_LENGTH -> {
                (findViewById<TextInputLayout>(R.id.inputLayoutPhone)).error = getString(R.string.invalid_tel_no_message)
                false
            }
            else -> {
                (findViewById<TextInputLayout>(R.id.inputLayoutPhone)).isErrorEnabled = false
                true
            }
        }
    }

    private fun isMessageValid(): Boolean {
        val message = EditTextUtil.getText(findViewById(R.id.editTextMessage))


        return if (message.isEmpty()) {
            (findViewById<TextInputLayout>(R.id.inputLayoutMessage)).error = getString(R.string.empty_message_message)
            false
        } else {
            (findViewById<TextInputLayout>(R.id.inputLayoutMessage)).isErrorEnabled = false
            true
        }
    }

    companion object {
        /**
         * Starts the form with a plain intent and no extras, so the activity needs no input to
         * run.
         */
        fun startActivity(context: Context) {
            val intent = Intent(context, SupportFormActivity::class.java)
            context.startActivity(intent)
        }
    }
}
