/*
 * Shows the contact text stored in the saved init parameters under a toolbar. The Turkish or
 * English version is chosen by the selected language, and closing the screen always reports a
 * cancelled result.
 */
package tr.com.brisavo.hgs.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import android.widget.TextView

import tr.com.brisavo.hgs.PreferenceManager
import tr.com.brisavo.hgs.R
import tr.com.brisavo.hgs.ui.view.Toolbar

class ContactActivity : BaseHGSActivity() {

    val TAG = "ContactActivity"

    companion object {
        /**
         * Launches this screen with no extras.
         */
        fun startActivity(context: Context) {
            val intent = Intent(context, ContactActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_contact)

        // A language match with R.string.current_language shows contactTr; any other language shows
        // contactEn. If initParams or text is null, the view is left blank.
        if (PreferenceManager.getInstance(this@ContactActivity).getSelectedLanguageCode().getLanguage() == getString(R.string.current_language)) {
            findViewById<TextView>(R.id.contactTextView).text = PreferenceManager.getInstance(this@ContactActivity).getInitParams()?.text?.contactTr
        } else {
            findViewById<TextView>(R.id.contactTextView).text = PreferenceManager.getInstance(this@ContactActivity).getInitParams()?.text?.contactEn
        }
        sendScreenName("İletişim");
    }

    /**
     * Builds the toolbar holder from R.layout.toolbar, attaches it to the given container and sets
     * the contact title.
     */
    override fun initToolbar(viewGroup: ViewGroup) {
        toolbarHolder = Toolbar(this@ContactActivity, R.layout.toolbar, viewGroup, false)
        setToolbar(toolbarHolder, viewGroup)
        title = getString(R.string.title_contact)
    }

    /**
     * Closes with RESULT_CANCELED and the launching intent as the result data.
     */
    override fun onBackPressed() {
        this@ContactActivity.setResult(Activity.RESULT_CANCELED, this@ContactActivity.intent)
        super.onBackPressed()
    }
}
