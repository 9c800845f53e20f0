/*
 * On start, the application adds a Rollbar logger to HGSLogger and initialises the notification
 * service. It also keeps one analytics tracker, created on the first request. getTracker reaches
 * that tracker through the application context, which must be an HgsApplication or the cast fails.
 */
package tr.com.brisavo.hgs.application

import android.app.Application
import android.content.Context
import com.google.android.gms.analytics.Tracker
import tr.com.brisavo.hgs.logger.HGSLogger
import tr.com.brisavo.hgs.logger.RollbarLogger
import tr.com.brisavo.hgs.pushnotification.NotificationServiceProvider

class HgsApplication : Application() {

    private var tracker: Tracker? = null

    override fun onCreate() {
        super.onCreate()
        HGSLogger.appendLogger(RollbarLogger())
        NotificationServiceProvider.notificationService.init(this)
    }

    @Synchronized
    fun getDefaultTracker(): Tracker {
        if (tracker == null) {
            tracker = Tracker()
        }
        return tracker!!
    }

    companion object {
        @JvmStatic
        fun getTracker(context: Context): Tracker =
                (context.applicationContext as HgsApplication).getDefaultTracker()
    }
}
