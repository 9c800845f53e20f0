/*
 * Small app helpers: the version code and name of the installed package, opening its store page,
 * and blocking touches on an activity's window.
 */
package tr.com.brisavo.hgs.util

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.WindowManager

object AppUtil {

    @JvmStatic
    fun getAppVersionCode(context: Context): Int =
            context.packageManager.getPackageInfo(context.packageName, 0).versionCode

    /**
     * versionName may be null in the package info; in that case an empty string is returned.
     */
    @JvmStatic
    fun getAppVersionName(context: Context): String =
            context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""

    @JvmStatic
    fun goToPlayStore(context: Context) {
        val packageName = context.packageName
        try {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
        } catch (e: ActivityNotFoundException) {
            // Used when no app handles the market: scheme; this second start can still throw.
            context.startActivity(Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=$packageName")))
        }
    }

    /**
     * Stops touches from reaching the screen while a request runs.
     */
    @JvmStatic
    fun lockScreen(activity: Activity) {
        // Sets only the NOT_TOUCHABLE bit. Touches stay blocked until unlockScreen clears it, so
        // each lock needs an unlock, even when the request fails.
        activity.window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
    }

    @JvmStatic
    fun unlockScreen(activity: Activity) {
        activity.window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
    }
}
