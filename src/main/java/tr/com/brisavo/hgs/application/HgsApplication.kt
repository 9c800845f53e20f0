package tr.com.brisavo.hgs.application

import android.app.Application
import android.content.Context
import com.google.android.gms.analytics.Tracker

class HgsApplication : Application() {

    private var tracker: Tracker? = null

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
