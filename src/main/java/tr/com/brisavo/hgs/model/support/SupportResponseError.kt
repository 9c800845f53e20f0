/*
 * Error reply carrying its err_msg text, empty by default.
 */
package tr.com.brisavo.hgs.model.support

import com.google.gson.annotations.SerializedName

data class SupportResponseError(
    @SerializedName("err_msg")
    val errMsg: String = ""
)
