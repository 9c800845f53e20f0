/*
 * Builds full API URLs by joining the build's base URL, an API prefix and the path, with no
 * separator added between them.
 */
package tr.com.brisavo.hgs.util

import tr.com.brisavo.hgs.BuildConfig

class UrlUtil {

    fun getUrlForHgsAPI(path: String): String = BuildConfig.BASE_URL + HGS_API + path

    fun getURLForEpaAPI(path: String): String = BuildConfig.BASE_URL + EPA_API + path

    companion object {
        private const val HGS_API = "hgs-api"
        private const val EPA_API = "epa-api"
    }
}
