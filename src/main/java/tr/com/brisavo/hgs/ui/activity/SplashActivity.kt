/*
 * Startup screen that fetches Firebase Remote Config and passes the finished task, together with
 * this activity, to InitConfigChecker. The VersionControlResultListener overrides here handle the
 * outcomes: exit, resume, update through the store, or an error dialog. Resuming clears stored
 * user data unless auto-login is set. It then opens TabActivity on a tab chosen from the stored
 * notification target. isActivityAlive lets callbacks that arrive after onDestroy do nothing.
 */
package tr.com.brisavo.hgs.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.view.ViewGroup
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import tr.com.brisavo.hgs.PreferenceManager
import tr.com.brisavo.hgs.R
import tr.com.brisavo.hgs.initconfigurations.InitConfigChecker
import tr.com.brisavo.hgs.listener.VersionControlResultListener
import tr.com.brisavo.hgs.util.AppUtil

class SplashActivity : BaseHGSActivity(), VersionControlResultListener {

    companion object {
        val TAG: String = "SplashActivity"

        fun startActivityWithFlag(context: Context) {
            var intent = Intent(context, SplashActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    /**
     * Set in onCreate and cleared in onDestroy. resumeApp and onError check it because the fetch
     * completes asynchronously and may report after the activity is gone.
     */
    var isActivityAlive: Boolean = false
    lateinit var firebaseConfig: FirebaseRemoteConfig
    lateinit var preferenceManager: PreferenceManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isActivityAlive = true
        setContentView(R.layout.activity_splash)

        firebaseConfig = FirebaseRemoteConfig.getInstance()
        preferenceManager = PreferenceManager.getInstance(this@SplashActivity)

        // Developer mode is off, so fetches follow the library's normal throttling.
        val config = FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(false).build()

        firebaseConfig.setConfigSettings(config)
        // 600 is the cache expiration in seconds, so values fetched within the last ten minutes
        // are reused rather than fetched again. The listener runs on success and failure alike,
        // and the task itself is handed on so the checker can tell which happened.
        firebaseConfig.fetch(600L).addOnCompleteListener({ task ->
            InitConfigChecker(this, this, firebaseConfig, task)
        })

        sendScreenName("Splash")
    }

    override fun initToolbar(viewGroup: ViewGroup) = Unit

    override fun onDestroy() {
        isActivityAlive = false
        super.onDestroy()
    }

    /**
     * Exiting goes through onBackPressed, so any back handling in the base class also applies.
     */
    override fun exitApp() {
        onBackPressed()
    }

    override fun resumeApp(isNeedWait: Boolean) {
        if (!isActivityAlive) return

        // Without auto-login, stored user data is wiped before moving on, so no earlier session's
        // data reaches the next screen.
        if (!PreferenceManager.getInstance(this).isAutoLogin()) {
            PreferenceManager.getInstance(this).clearUserData()
        }

        startActivityAccordingToModuleType()
    }

    private fun startActivityAccordingToModuleType() {

        var notificationTargetModule = preferenceManager.getNotificationTargetModule()
        var targetModulePrice = preferenceManager.getPrice()

        // Maps the stored notification target to a tab. For example, "MTV" opens tab 3, "KM" opens
        // tab 4 and "TRAFFIC_TICKET" opens tab 2. Any other value falls through to tab 1.
        var currentTabPosition = when(notificationTargetModule) {
            "TRAFFIC_TICKET" -> 2
            "MTV" -> 3
            "KM" -> 4
            else -> 1
        }

        TabActivity.startActivity(this, currentTabPosition)
    }

    override fun updateApp() {
        AppUtil.goToPlayStore(this)
    }

    /**
     * Skipped once the activity is destroyed, since showing a dialog on a finished activity fails.
     * The dialog's only button dismisses it and leaves through exitApp.
     */
    override fun onError() {
        if (!isActivityAlive) return
        AlertDialog.Builder(this)
                .setTitle(getString(R.string.error))
                .setMessage(getString(R.string.unexpected_error_app_init_error_try_again))
                .setPositiveButton(R.string.ok, { dialog, whichButton ->
                    dialog.dismiss()
                    exitApp()
                }).show()
    }

    private fun getLoginParams(): HashMap<String, String> {
        var params = HashMap<String, String>()
        params.put("user_id", PreferenceManager.getInstance(this).getUserName())
        params.put("user_password", PreferenceManager.getInstance(this).getPassword())
        return params
    }
}
