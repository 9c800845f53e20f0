package tr.com.brisavo.hgs.pushnotification

import android.content.Context
import android.util.Log

import com.onesignal.OSNotificationOpenResult
import com.onesignal.OneSignal

class OneSignalNotificationService : IPushNotificationService {

    val TAG = "OneSignalNotService"
    override fun init(context: Context) {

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
        // result!! throws if the handler receives null; additional data is only logged.
        Log.e(TAG, result!!.notification.payload.additionalData.toString())
    }
}
