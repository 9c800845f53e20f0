/*
 * Success reply: the success flag and the data object kept as raw Gson JSON, null when absent.
 */
package tr.com.brisavo.hgs.model.support

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

data class SupportResponseSuccess(
    @SerializedName("success")
    val success: Boolean = false,
    @SerializedName("data")
    val data: JsonObject?
)
