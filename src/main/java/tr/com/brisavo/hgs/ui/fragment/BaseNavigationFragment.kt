package tr.com.brisavo.hgs.ui.fragment

import android.support.v4.app.Fragment
import android.view.View
import android.widget.ProgressBar
import android.widget.Toast
import com.google.android.gms.analytics.HitBuilders
import tr.com.brisavo.hgs.R
import tr.com.brisavo.hgs.application.GoogleAnalytics
import tr.com.brisavo.hgs.application.HgsApplication
import tr.com.brisavo.hgs.util.UserUtil

/**
 * Sadece NavigationView içindeki Fragment sınıflarının kullanacakları ortak davranışları kapsar.
 */
open class BaseNavigationFragment : Fragment() {
    /**
     * Formu enable eder.
     *
     * @param progressLoading Progress up
     */
    protected fun enableForm(progressLoading: ProgressBar) {
        progressLoading.visibility = View.INVISIBLE
    }

    /**
     * Formu disable eder.
     *
     * @param progressLoading Progress up
     */
    protected fun disableForm(progressLoading: ProgressBar) {
        progressLoading.visibility = View.VISIBLE
    }

    /**
     * Formun progress aşamasında olup olmadığını gösterir. True ise progress devam ediyor demektir.
     *
     * @param progressBar Progress bar
     */
    fun isProgressing(progressBar: ProgressBar): Boolean {
        return progressBar.visibility == View.VISIBLE
    }

    /**
     * Misafir kullanıcı login olamadan ilgili seçime tıkladı.
     * @param showMessage Login mesajı gösterilsin mi?
     * @return True ise misafir kullanıcı anlmaına gelir.
     */
    protected fun isGuest(showMessage: Boolean): Boolean {
        val context = context!!

        val guest = UserUtil.isGuest(context)
        if (guest && showMessage) {
            // Login olmadan giriş yaptı demektir.
            Toast.makeText(context, getString(R.string.not_loggedin_message), Toast.LENGTH_LONG).show()
        }

        return guest
    }

    /**
     * Fragment ekrana geldiğinde sayfa ismiyle Google Analytic sinyali gönderir.
     *
     * @param screenName Screen name
     */
    protected fun sendScreenName(screenName: String) {
        val tracker = HgsApplication.getTracker(activity?.application!!)
        tracker.setScreenName(screenName)
        tracker.send(HitBuilders.ScreenViewBuilder().build())
        GoogleAnalytics.sendFirebaseEvent(activity?.application!!, screenName, screenName, "page", "view_item")
    }
}
