/*
 * Hosts the login screen: it inflates the layout, hands the form's views to LoginController, and
 * keeps only toolbar setup and back-button handling for itself. Callers can open it plainly or for
 * a result, and a back press is swallowed while a request is in progress.
 */
package tr.com.brisavo.hgs.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.TextInputLayout
import android.support.v7.app.AppCompatActivity
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import tr.com.brisavo.hgs.R
import tr.com.brisavo.hgs.ui.activity.controller.LoginController
import tr.com.brisavo.hgs.ui.view.Toolbar

class LoginActivity : BaseHGSActivity() {

    val TAG = "LoginActivity"
    lateinit var loginController: LoginController

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)

        val context: Context = this@LoginActivity

        val editTextUserName = findViewById<EditText>(R.id.editTextUserName)
        val editTextPassword = findViewById<EditText>(R.id.editTextPassword)
        val checkBoxRememberMe = findViewById<CheckBox>(R.id.checkBoxRememberMe)
        val checkBoxAutoLogin = findViewById<CheckBox>(R.id.checkBoxAutoLogin)
        val linearButtonContainer = findViewById<LinearLayout>(R.id.layoutButtonContainer)
        val textViewForgotPassword = findViewById<TextView>(R.id.textViewForgotPass)
        val textViewSignUp = findViewById<TextView>(R.id.textViewSignup)
        val usernameTextInputLayout = findViewById<TextInputLayout>(R.id.input_layout_username)
        val passwordTextInputLayout = findViewById<TextInputLayout>(R.id.input_layout_password)
        val progressBar = findViewById<ProgressBar>(R.id.progressLoading)

        // The controller is built after setContentView so that every findViewById above resolves
        // against activity_login.
        loginController = LoginController(
            context, editTextUserName, editTextPassword, checkBoxRememberMe, checkBoxAutoLogin,
            linearButtonContainer, textViewForgotPassword, textViewSignUp, usernameTextInputLayout,
            passwordTextInputLayout, progressBar
        )

        sendScreenName("Login")
    }

    override fun initToolbar(viewGroup: ViewGroup) {

        toolbarHolder = Toolbar(this, R.layout.toolbar, viewGroup, false)
        setToolbar(toolbarHolder, viewGroup)
    }

    override fun onBackPressed() {
        val progressBar = findViewById<ProgressBar>(R.id.progressLoading)
        // Back is ignored while the progress bar is active, so the screen cannot be left in the
        // middle of a request.
        if (isProgressing(progressBar)) {
            return
        }

        // The launching intent is returned with RESULT_CANCELED, so a caller that used
        // startActivityForResult learns the login was abandoned.
        setResult(RESULT_CANCELED, intent)
        super.onBackPressed()
    }

    companion object {

        fun startActivity(context: Context) {
            val intent = Intent(context, LoginActivity::class.java)
            context.startActivity(intent)
        }

        /**
         * context must be an AppCompatActivity or the cast throws; reqCode comes back to that
         * activity's result callback.
         */
        fun startActivityForResult(context: Context, reqCode: Int) {
            val intent = Intent(context, LoginActivity::class.java)
            (context as AppCompatActivity).startActivityForResult(intent, reqCode)
        }
    }

}
