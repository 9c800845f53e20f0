package tr.com.brisavo.hgs.model

import com.google.gson.annotations.SerializedName

/**
 * Gson model of a password reset reply; success is an integer, not a boolean.
 */
data class ForgotPasswordResultModel(
    @SerializedName("success")
    val success: Int = 0,
    @SerializedName("message")
    val message: String = ""
)
