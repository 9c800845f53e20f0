/*
 * Sets up OneSignal push delivery and handles the user opening a notification. init keeps the
 * context and registers an opened-notification handler that forwards to doAction. doAction parses
 * the payload's additional data with Gson into AdditionalData and records the target module in
 * PreferenceManager, plus a price for the KM module. It then calls
 * SplashActivity.startActivityWithFlag. init must run before any notification is handled, since
 * doAction reads the lateinit context.
 */
package tr.com.brisavo.hgs.pushnotification

import android.content.Context
import android.util.Log

import com.onesignal.OSNotificationOpenResult
import com.onesignal.OneSignal
import com.google.gson.Gson

import tr.com.brisavo.hgs.Constants
import tr.com.brisavo.hgs.PreferenceManager
import tr.com.brisavo.hgs.model.pushnotification.AdditionalData
import tr.com.brisavo.hgs.ui.activity.SplashActivity

class OneSignalNotificationService : IPushNotificationService {

    val TAG = "OneSignalNotService"
    /**
     * Set only in init; reading it before then throws UninitializedPropertyAccessException.
     */
    lateinit var context: Context

    override fun init(context: Context) {
        this.context = context

        // Notifications that arrive while the app is in the foreground are still shown as
        // notifications.
        OneSignal.startInit(context)
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .setNotificationOpenedHandler(object : OneSignal.NotificationOpenedHandler {
                    override fun notificationOpened(result: OSNotificationOpenResult?) {
                        doAction(result)
                    }
                })
                .init()
    }

    fun doAction(result: OSNotificationOpenResult?) {
        // result!! throws if the handler receives null. The payload's module picks the tab the app
        // opens on.
        Log.e(TAG, result!!.notification.payload.additionalData.toString())
        // The JSON object is turned back into text and re-parsed. If the parse or
        // getNotificationData yields null, the preference writes are skipped, but the splash
        // screen is still started.
        val notificationData = Gson().fromJson(result.notification.payload.additionalData.toString(),
                AdditionalData::class.java)?.getNotificationData()
        if (notificationData != null) {
            PreferenceManager.getInstance(context).setNotificationTargetModule(notificationData.moduleType)
            if (notificationData.moduleType == Constants.VALUE_NOTIFICATION_TARGETTED_MODULE_KM)
                PreferenceManager.getInstance(context).setPrice(notificationData.moduleData.price.toString())
        }
        SplashActivity.startActivityWithFlag(context)
    }
}
