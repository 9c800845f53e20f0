/*
 * Hosts a form that serves both for signing up and, when the is-signup flag is false, for viewing
 * and editing an existing profile. The companion helpers pack a toolbar title and the mode flag
 * into the launch intent, and onCreate reads them back. onCreate then looks up every view of the
 * form and hands them all to SignupController, which carries the form's behaviour. The toolbar
 * shows the title and, outside signup mode, an edit icon that delegates to the controller. Back
 * presses are ignored while the shared loading bar reports work in progress.
 */
package tr.com.brisavo.hgs.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.TextInputLayout
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.SwitchCompat
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RadioGroup
import android.widget.TextView
import tr.com.brisavo.hgs.R
import tr.com.brisavo.hgs.ui.activity.controller.SignupController
import tr.com.brisavo.hgs.ui.view.Toolbar

/**
 * Keys under which both launch helpers store the toolbar title and the mode flag, and under which
 * onCreate reads them back.
 */
const val EXTRA_TITLE = "title"
const val EXTRA_IS_SIGNUP = "is_signup"

class SignupActivity : BaseHGSActivity() {

    val TAG = SignupActivity::class.java.simpleName

    lateinit var signupController: SignupController
    lateinit var title: String
    /**
     * False is also what Bundle.getBoolean returns when the extra is absent, so a launch without
     * the flag opens the non-signup mode with the edit icon.
     */
    var isSignup: Boolean = false

    companion object {
        fun startActivity(context: Context, title: String, isSignup: Boolean) {
            var intent = Intent(context, SignupActivity::class.java)
            intent.putExtra(EXTRA_TITLE, title)
            intent.putExtra(EXTRA_IS_SIGNUP, isSignup)
            context.startActivity(intent)
        }

        /**
         * Uses the same extras as startActivity, but the result returns to the caller's
         * onActivityResult under reqCode. The context must be an AppCompatActivity, or the cast
         * throws ClassCastException.
         */
        fun startActivityForResult(context: Context, title: String, isSignup: Boolean, reqCode: Int) {
            var intent = Intent(context, SignupActivity::class.java)
            intent.putExtra(EXTRA_TITLE, title)
            intent.putExtra(EXTRA_IS_SIGNUP, isSignup)

            (context as AppCompatActivity).startActivityForResult(intent, reqCode)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The extras are read first in onCreate, so title and isSignup hold the launch values
        // before anything later in the method uses them.
        val extras = intent.extras
        title = extras.getString(EXTRA_TITLE)
        isSignup = extras.getBoolean(EXTRA_IS_SIGNUP)

        setContentView(R.layout.activity_signup)

        // None of these views is configured in this activity; they are only looked up and passed
        // on. Each id must exist in activity_signup, because casting a null result from
        // findViewById throws.
        val activityContext = this
        val isSingup = isSignup
        val editTextName = findViewById(R.id.editTextName) as EditText
        val editTextLastName = findViewById(R.id.editTextLastName) as EditText

        val editTextTc = findViewById(R.id.editTextTc) as EditText
        val editTextMail = findViewById(R.id.editTextMail) as EditText
        val editTextUsername = findViewById(R.id.editTextUserName) as EditText

        val editTextPass = findViewById(R.id.editTextPassword) as EditText
        val editTextConfirmPass = findViewById(R.id.editTextConfirmPass) as EditText

        val inputLayoutName = findViewById(R.id.inputLayoutName) as TextInputLayout
        val inputLayoutLastName =  findViewById(R.id.inputLayoutLastName) as TextInputLayout

        val inputLayoutTc = findViewById(R.id.inputLayoutTc) as TextInputLayout
        val inputLayoutMail = findViewById(R.id.inputLayoutMail) as TextInputLayout
        val inputLayoutUsername = findViewById(R.id.inputLayoutUsername) as TextInputLayout

        val inputLayoutPass = findViewById(R.id.inputLayoutPassword) as TextInputLayout
        val inputLayoutConfirmPass = findViewById(R.id.inputLayoutConfirmPass) as TextInputLayout

        val layoutUpdateFields = findViewById(R.id.layoutUpdateFields) as LinearLayout
        val inputLayoutBirthDate = findViewById(R.id.inputLayoutBirthDate) as TextInputLayout
        val layoutDatePickerClicker = findViewById(R.id.layoutDatePickerClicker) as LinearLayout
        val editTextBirthDate = findViewById(R.id.editTextBirthDate) as EditText

        val radioGroupGenre = findViewById(R.id.radioGroupGenre) as RadioGroup

        val layoutNotification = findViewById(R.id.layoutNotification) as LinearLayout
        val switchNotification = findViewById(R.id.switchNotification) as SwitchCompat

        val checkboxTC = findViewById(R.id.checkBoxTermsConditions) as CheckBox
        val textViewTermsAndConditions = findViewById(R.id.textViewTermsConditions) as TextView

        val containerButton = findViewById(R.id.layoutButtonContainer) as LinearLayout
        val textViewSignupOperation = findViewById(R.id.textViewSignup) as TextView
        val loadingSignup = findViewById(R.id.progressLoading) as ProgressBar

        // The argument order must match SignupController's constructor exactly. Neighbouring
        // parameters often share a type (EditText, TextInputLayout, LinearLayout), so swapping two
        // of them would still compile while wiring the wrong views.
        signupController = SignupController(activityContext, isSingup, editTextName, editTextLastName,
                editTextTc, editTextMail, editTextUsername, editTextPass, editTextConfirmPass,
                inputLayoutName, inputLayoutLastName, inputLayoutTc, inputLayoutMail,
                inputLayoutUsername, inputLayoutPass, inputLayoutConfirmPass, layoutUpdateFields,
                inputLayoutBirthDate, layoutDatePickerClicker, editTextBirthDate, radioGroupGenre,
                layoutNotification, switchNotification, checkboxTC, textViewTermsAndConditions,
                containerButton, textViewSignupOperation, loadingSignup)

        sendScreenName("\u00dcye Ol")
    }

    override fun initToolbar(viewGroup: ViewGroup) {
        toolbarHolder = Toolbar(this, R.layout.toolbar, viewGroup, false)
        setToolbar(toolbarHolder, viewGroup)

        setTitle(title)

        // Only outside signup mode does the toolbar get an edit icon. A tap calls onEditClicked
        // and then hides the icon, so it cannot be tapped a second time. signupController is read
        // when the tap happens, after onCreate has assigned it.
        if (!isSignup) {
            toolbarHolder.imageViewRightImage.visibility = View.VISIBLE
            toolbarHolder.imageViewRightImage.setImageResource(R.drawable.edit)
            toolbarHolder.imageViewRightImage.setOnClickListener {
                signupController.onEditClicked()
                toolbarHolder.imageViewRightImage.visibility = View.GONE
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * The same progress bar id is passed to the controller in onCreate. While isProgressing
     * reports that bar as busy, the back press is swallowed and the screen stays open.
     */
    override fun onBackPressed() {
        val loadingProgress = findViewById(R.id.progressLoading) as ProgressBar

        if(isProgressing(loadingProgress))
            return

        super.onBackPressed()
    }
}
