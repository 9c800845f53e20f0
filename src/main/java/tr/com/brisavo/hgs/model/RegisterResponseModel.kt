package tr.com.brisavo.hgs.model

import com.google.gson.annotations.SerializedName

/**
 * Gson model of a registration reply, carrying the user id and a message.
 */
data class RegisterResponseModel(
    @SerializedName("user_id")
    val userId: String = "",
    @SerializedName("msg")
    val message: String = ""
)
