package tr.com.brisavo.hgs.ui.activity.controller

import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.ProgressBar

import tr.com.brisavo.hgs.util.AppUtil

/**
 * Base class for controlling android views
 */
open class BaseViewController
/**
 * BaseViewController constructor
 */
(val activity: AppCompatActivity, val progressLoading: ProgressBar)
{

    /**
     * Enable all the views of the ui
     */
    protected fun enableForm() {
        progressLoading.visibility = View.INVISIBLE
        AppUtil.unlockScreen(activity)
    }

    /**
     * Disable all the views of the ui
     */
    protected fun disableForm() {
        progressLoading.visibility = View.VISIBLE
        AppUtil.lockScreen(activity)
    }

}
