/*
 * Abstract base activity that applies the saved language on creation, inserts a subclass-built
 * toolbar at the top of every content view, and offers analytics, form-locking and navigation
 * helpers. Both setContentView overloads end in the abstract initToolbar, which subclasses use to
 * build a Toolbar and pass it to setToolbar. setTitle and setRightImage read the lateinit
 * toolbarHolder, so it must be assigned before either is called. isProcessing is shared state that
 * blocks back navigation, while the enableForm and disableForm pairs couple a progress indicator
 * with AppUtil screen locking.
 */
package tr.com.brisavo.hgs.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import com.google.android.gms.analytics.HitBuilders
import com.serefakyuz.navigationdrawerlib.ui.activity.LanguageSwitcherActivity

import tr.com.brisavo.hgs.PreferenceManager
import tr.com.brisavo.hgs.R
import tr.com.brisavo.hgs.application.GoogleAnalytics
import tr.com.brisavo.hgs.application.HgsApplication
import tr.com.brisavo.hgs.ui.dialogfragment.CommonProgressDialog
import tr.com.brisavo.hgs.ui.view.Toolbar
import tr.com.brisavo.hgs.util.AppUtil
import tr.com.brisavo.hgs.util.UserUtil

abstract class BaseHGSActivity : LanguageSwitcherActivity() {

    /**
     * Reading this before a subclass assigns it throws UninitializedPropertyAccessException.
     */
    lateinit var toolbarHolder: Toolbar

    /**
     * While true, onBackPressed does nothing, which also disables the toolbar home arrow because
     * that is routed through onBackPressed.
     */
    var isProcessing: Boolean = false

    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        // The layout is inflated again without a parent and passed to the View overload, which
        // replaces what super just set so initToolbar can add the toolbar to this root.
        val view = LayoutInflater.from(this).inflate(layoutResID, null)
        this.setContentView(view)
    }

    override fun setContentView(view: View?) {
        super.setContentView(view)
        // Throws if the view is null or not a ViewGroup, since the toolbar must be added as a
        // child.
        val root = view as ViewGroup
        initToolbar(root)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs on every creation, so a language chosen elsewhere applies as soon as any screen is
        // rebuilt.
        switchLanguage(PreferenceManager.getInstance(this).getSelectedLanguageCode())
    }

    fun setRightImage(drawable: Int){
        toolbarHolder.imageViewRightImage.setImageResource(drawable)
        toolbarHolder.imageViewRightImage.visibility = View.VISIBLE
    }

    override fun setTitle(title: CharSequence?) {
        val toolbar = toolbarHolder.toolbar
        // The title goes into a custom TextView because setToolbar turns off the action bar's own
        // title display.
        val tvTitle = toolbar.findViewById(R.id.textViewToolbarTitle) as TextView
        tvTitle.text = title
    }

    override fun setTitle(titleId: Int) {
        val title = getString(titleId)
        this.setTitle(title)
    }

    protected abstract fun initToolbar(viewGroup: ViewGroup)

    protected fun setToolbar(toolbarHolder: Toolbar,viewGroup: ViewGroup) {
        // Index 0 places the toolbar before all other children of the root.
        viewGroup.addView(toolbarHolder.toolbar, 0)
        setSupportActionBar(toolbarHolder.toolbar)
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The up arrow enabled in setToolbar behaves like back and is blocked by isProcessing
            // in the same way.
            android.R.id.home -> {
                this.onBackPressed()
                return true
            }
        }

        return super.onOptionsItemSelected(item)
    }



    fun sendScreenName(screenName: String) {
        val tracker = HgsApplication.getTracker(applicationContext)
        // Set screen name.
        tracker.screenName = screenName

        // Send a screen view.
        tracker.send(HitBuilders.ScreenViewBuilder().build())

        // The same name is also logged to Firebase as a "page" item with a "view_item" event.
        GoogleAnalytics.sendFirebaseEvent(applicationContext, screenName, screenName, "page", "view_item")
    }

    protected fun sendAnalyticsEvent(title: String, category: String, action: String) {
        val tracker = HgsApplication.getTracker(applicationContext)

        // Build and send an Event.
        tracker.send(HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(title).build())
    }

    /**
     * Falls back to the default category.
     */
    protected fun sendAnalyticsEvent(title: String, action: String) {
        sendAnalyticsEvent(title, ANALYTICS_CATEGORY, action)
    }

    /**
     * Falls back to both the default category and the default action.
     */
    protected fun sendAnalyticsEvent(title: String) {
        sendAnalyticsEvent(title, ANALYTICS_CATEGORY, ANALYTICS_ACTION)
    }

    override fun onBackPressed() {
        if(isProcessing) return
        super.onBackPressed()
    }

    protected fun goToHome(context: Context){
        val intent = Intent(context,TabActivity::class.java)
        // CLEAR_TASK with NEW_TASK removes the whole back stack, so TabActivity becomes the only
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
    }

    /**
     * Shows the not-logged-in toast as a side effect when it returns true, so callers can use it
     * as a one-line guard.
     */
    protected fun isGuest() : Boolean{
        val context = this
        val isGuest = UserUtil.isGuest(context)
        if (isGuest) {
            Toast.makeText(context, this.getString(R.string.not_loggedin_message), Toast.LENGTH_LONG).show()
        }
        return isGuest
    }

    protected fun enableForm(progressLoading: ProgressBar) {
        progressLoading.visibility = View.INVISIBLE
        AppUtil.unlockScreen(this)
    }

    protected open fun disableForm(progressLoading: ProgressBar) {
        progressLoading.visibility = View.VISIBLE
        AppUtil.lockScreen(this)
    }

    protected open fun enableForm(commonProgressDialog: CommonProgressDialog) {
        // Dismisses only when visible, so calling this without a matching disableForm just unlocks
        // the screen.
        if (commonProgressDialog.isVisible) {
            commonProgressDialog.dismiss()
        }
        AppUtil.unlockScreen(this)
    }

    protected fun disableForm(commonProgressDialog: CommonProgressDialog) {
        commonProgressDialog.show(supportFragmentManager)
        AppUtil.lockScreen(this)
    }

    /**
     * Relies on visibility alone: VISIBLE after disableForm(ProgressBar), INVISIBLE after
     * enableForm(ProgressBar).
     */
    fun isProgressing(progressBar: ProgressBar): Boolean {
        return progressBar.visibility == View.VISIBLE
    }

    companion object {
        protected const val ANALYTICS_CATEGORY = "Default Category"
        protected const val ANALYTICS_ACTION = "Unknown Action"
    }
}
