/*
 * Reads the device's Android ID from secure settings, giving an empty string when it is null.
 */
package tr.com.brisavo.hgs.util

import android.content.Context
import android.provider.Settings

object DeviceUtil {

    @JvmStatic
    fun getDeviceId(context: Context): String =
            Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
}
