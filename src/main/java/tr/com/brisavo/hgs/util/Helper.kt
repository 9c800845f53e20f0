/*
 * Decodes a Base64 string into bytes with Android's Base64 and its default flags.
 */
package tr.com.brisavo.hgs.util

import android.util.Base64

object Helper {

    @JvmStatic
    fun base64Decode(data: String): ByteArray = Base64.decode(data, Base64.DEFAULT)
}
