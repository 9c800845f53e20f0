/*
 * Base dialog that gives its subclasses a way to lock the host screen during a request and to
 * report screen views. disableForm and enableForm are meant to be called as a pair around a
 * request. They flip isProcessing on the host, show or hide the given progress bar, and lock or
 * unlock the screen through AppUtil. Both cast activity to BaseHGSActivity and AppCompatActivity,
 * so the dialog must be attached to such an activity.
 */
package tr.com.brisavo.hgs.ui.dialogfragment

import android.support.v7.app.AppCompatActivity
import android.support.v7.app.AppCompatDialogFragment
import android.view.View
import android.widget.ProgressBar

import com.google.android.gms.analytics.HitBuilders
import com.google.firebase.analytics.FirebaseAnalytics

import tr.com.brisavo.hgs.application.GoogleAnalytics
import tr.com.brisavo.hgs.application.HgsApplication
import tr.com.brisavo.hgs.ui.activity.BaseHGSActivity
import tr.com.brisavo.hgs.util.AppUtil

open class BaseHgsDialog: AppCompatDialogFragment() {

    protected fun enableForm(progressLoading: ProgressBar) {
        (activity as BaseHGSActivity).isProcessing = false
        // INVISIBLE hides the bar but keeps its space, so the layout does not shift.
        progressLoading.visibility = View.INVISIBLE
        AppUtil.unlockScreen(activity as AppCompatActivity)
    }

    protected fun disableForm(progressLoading: ProgressBar) {
        (activity as BaseHGSActivity).isProcessing = true
        progressLoading.visibility = View.VISIBLE
        AppUtil.lockScreen(activity as AppCompatActivity)
    }

    protected fun sendScreenName(screenName: String){
        // The `!!` throws when the fragment is not attached to an activity.
        val tracker = HgsApplication.getTracker(activity?.application!!)
        tracker.setScreenName(screenName)
        // Send a screen view.
        tracker.send(HitBuilders.ScreenViewBuilder().build())
        // The same name is used as the Firebase item id and name, logged as a VIEW_ITEM event of
        // type "page".
        GoogleAnalytics.sendFirebaseEvent(activity?.application!!, screenName, screenName, "page", FirebaseAnalytics.Event.VIEW_ITEM)
    }
}
