/*
 * Gson maps an error reply onto this: a success flag, a message and a code, each with a default.
 */
package tr.com.brisavo.hgs.model.ticket.violation

import com.google.gson.annotations.SerializedName

data class MovementsErrorData(
    @SerializedName("success") val success: Boolean = false,
    @SerializedName("err_msg") val errMsg: String? = "",
    @SerializedName("err_code") val errCode: Int = 0
)
