package tr.com.brisavo.hgs.util

import android.content.Context
import tr.com.brisavo.hgs.PreferenceManager

/**
 * Headers of the HGS API requests: the session token of the logged-in user.
 */
object RequestUtil {

    const val HEADER_TOKEN = "X-Epa-Token-Id"

    @JvmStatic
    fun getHeaders(context: Context, params: Map<String, String>, encryptKey: String): HashMap<String, String> {
        val headers = HashMap<String, String>()
        headers[HEADER_TOKEN] = PreferenceManager.getInstance(context).getToken()
        return headers
    }
}
