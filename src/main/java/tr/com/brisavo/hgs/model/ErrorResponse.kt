package tr.com.brisavo.hgs.model

import com.google.gson.annotations.SerializedName

/**
 * Gson model of an error reply whose err_code is a number; ErrorResponseString covers a string
 * code.
 */
data class ErrorResponse(
    @SerializedName("err_msg")
    val errMsg: String = "",
    @SerializedName("success")
    val success: Boolean = false,
    @SerializedName("err_code")
    val errCode: Int = 0
)
