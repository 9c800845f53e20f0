package tr.com.brisavo.hgs.util

import android.content.Context
import tr.com.brisavo.hgs.PreferenceManager

/**
 * Headers of the EPA API requests: the calling service, its key, the app version and the session
 * token of the logged-in user.
 */
object RequestUtilEPA {

    const val SERVICE_NAME_MOBILE = "hgs-mobile"
    const val SERVICE_NAME_MOBIL = "hgs-mobil"
    const val KEY_EPA_SERVICES = "epa-services"
    const val KEY_EPA_PAYMENT = "epa-payment"

    const val HEADER_SERVICE = "X-Epa-Service"
    const val HEADER_KEY = "X-Epa-Key"
    const val HEADER_APP_VERSION = "X-Epa-App-Version"

    @JvmStatic
    fun getHeaders(context: Context, serviceName: String, key: String, appVersion: String): HashMap<String, String> {
        val headers = HashMap<String, String>()
        headers[HEADER_SERVICE] = serviceName
        headers[HEADER_KEY] = key
        headers[HEADER_APP_VERSION] = appVersion
        headers[RequestUtil.HEADER_TOKEN] = PreferenceManager.getInstance(context).getToken()
        return headers
    }
}
