package tr.com.brisavo.hgs.util

import android.content.Context
import tr.com.brisavo.hgs.PreferenceManager

object UserUtil {

    /**
     * A user without a session token is a guest.
     */
    @JvmStatic
    fun isGuest(context: Context): Boolean = PreferenceManager.getInstance(context).getToken().isEmpty()
}
