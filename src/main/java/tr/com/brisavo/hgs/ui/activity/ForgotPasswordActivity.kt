/*
 * Screen for requesting a password-reset mail. A tap on the button container validates the mail
 * field, then sends a parameter map to the web service and shows the outcome. performRequest runs
 * isMailValid first and disables the form around the progress view. Each of the three callback
 * paths re-enables the form before showing a dialog or a toast. onBackPressed checks the same
 * progress view, and otherwise reports RESULT_CANCELED to a caller that used
 * startActivityForResult.
 */
package tr.com.brisavo.hgs.ui.activity

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.TextInputLayout
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.text.TextUtils
import android.util.Patterns
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Toast

import com.google.gson.Gson

import tr.com.brisavo.core.HgsGeneral
import tr.com.brisavo.hgs.R
import tr.com.brisavo.hgs.WebServiceClient
import tr.com.brisavo.hgs.model.ErrorResponse
import tr.com.brisavo.hgs.model.ForgotPasswordResultModel
import tr.com.brisavo.hgs.model.support.SupportResponseError
import tr.com.brisavo.hgs.ui.view.Toolbar
import tr.com.brisavo.hgs.util.AppUtil
import tr.com.brisavo.hgs.util.EditTextUtil
import tr.com.brisavo.hgs.util.RequestUtilEPA

class ForgotPasswordActivity : BaseHGSActivity() {

    companion object {
        fun startActivity(context: Context) {
            val intent = Intent(context, ForgotPasswordActivity::class.java)
            context.startActivity(intent)
        }

        /**
         * The context must be an AppCompatActivity; any other Context makes the cast throw
         * ClassCastException, because only an activity can receive the result.
         */
        fun startActivityForResult(context: Context, reqCode: Int) {
            val intent = Intent(context, ForgotPasswordActivity::class.java)
            (context as AppCompatActivity).startActivityForResult(intent, reqCode)
        }
    }

    val TAG = "LoginActivity"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forgot_password)

        // The whole container is the click target, not just a button inside it.
        findViewById<LinearLayout>(R.id.layoutButtonContainer).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                performRequest()
            }
        })
        sendScreenName("Şifremi Unuttum")
    }

    private fun performRequest() {
        // isMailValid has already set the error text and focus, so returning here sends nothing.
        if (!isMailValid())
            return

        val getParams: HashMap<String, String> = HashMap()
        getParams.put("type", "forgotpwd")
        getParams.put("passemail", EditTextUtil.getText(findViewById(R.id.editTextMail)))

        // The form stays disabled until one of the callbacks below calls enableForm with the same
        // progress view.
        disableForm(findViewById(R.id.progressLoading))

        WebServiceClient.getInstance(this).requestPassMail(object : WebServiceClient.ForgotPassCallback {
            override fun onSuccess(response: String) {
                // Success is told apart by a substring test on the raw text: any occurrence of
                // "message" parses the body as ForgotPasswordResultModel, and anything else parses
                // it as SupportResponseError.
                if (response.contains("message")) {
                    enableForm(findViewById(R.id.progressLoading))
                    val successModel = Gson().fromJson(response, ForgotPasswordResultModel::class.java)
                    AlertDialog.Builder(this@ForgotPasswordActivity)
                            .setTitle(getString(R.string.information))
                            .setMessage(successModel.message)
                            .setPositiveButton(R.string.ok, object : DialogInterface.OnClickListener {
                                override fun onClick(dialog: DialogInterface, which: Int) {
                                    dialog.dismiss()
                                    // The screen closes only after the user acknowledges the
                                    // dialog, so the server message stays visible until then.
                                    finish()
                                }
                            })
                            .show()
                } else {
                    enableForm(findViewById(R.id.progressLoading))
                    val error = Gson().fromJson(response, SupportResponseError::class.java)
                    Toast.makeText(this@ForgotPasswordActivity, error.errMsg, Toast.LENGTH_SHORT).show()
                }
            }

            override fun onAuthError(errorResponse: ErrorResponse) {
                enableForm(findViewById(R.id.progressLoading))
                Toast.makeText(this@ForgotPasswordActivity, errorResponse.errMsg, Toast.LENGTH_SHORT).show()
            }

            override fun onError(errMsg: String) {
                enableForm(findViewById(R.id.progressLoading))
                Toast.makeText(this@ForgotPasswordActivity, errMsg, Toast.LENGTH_SHORT).show()
            }
        }, HgsGeneral.parseUrl(this, "api/api.php"), getParams,
                RequestUtilEPA.getHeaders(this, RequestUtilEPA.SERVICE_NAME_MOBILE, RequestUtilEPA.KEY_EPA_SERVICES, AppUtil.getAppVersionName(this)), false)
    }


    /**
     * Checks run in order and stop at the first failure. An empty field gets the empty-mail
     * message. A non-empty value such as "ali@" fails Patterns.EMAIL_ADDRESS and gets the
     * invalid-mail message. Both failures move focus to the field.
     */
    private fun isMailValid(): Boolean {
        var result: Boolean = true
        val mail: String = EditTextUtil.getText(findViewById(R.id.editTextMail))
        if (TextUtils.isEmpty(mail)) {
            result = false
            findViewById<TextInputLayout>(R.id.inputLayoutMail).error = getString(R.string.empty_mail_message)
            findViewById<EditText>(R.id.editTextMail).requestFocus()
        } else if (!Patterns.EMAIL_ADDRESS.matcher(mail).matches()) {
            result = false
            findViewById<TextInputLayout>(R.id.inputLayoutMail).error = getString(R.string.invalid_mail_message)
            findViewById<EditText>(R.id.editTextMail).requestFocus()
        } else {
            // Turning error display off clears any message left by an earlier failed attempt.
            findViewById<TextInputLayout>(R.id.inputLayoutMail).isErrorEnabled = false
        }
        return result
    }

    override fun initToolbar(viewGroup: ViewGroup) {
        // Called by the base activity with its toolbar container; the holder is stored in
        // toolbarHolder before setToolbar attaches it.
        toolbarHolder = Toolbar(this, R.layout.toolbar, viewGroup, false)
        setToolbar(toolbarHolder, viewGroup)
        title = getString(R.string.forgot_pass_activity_title)
    }

    override fun onBackPressed() {
        // Back is ignored while the progress view reports a request in flight, so the screen
        // cannot close under a pending callback.
        if (isProgressing(findViewById(R.id.progressLoading)))
            return
        // Hands the launching intent back with RESULT_CANCELED, so a startActivityForResult caller
        // sees a cancel.
        setResult(Activity.RESULT_CANCELED, intent)
        super.onBackPressed()
    }
}
