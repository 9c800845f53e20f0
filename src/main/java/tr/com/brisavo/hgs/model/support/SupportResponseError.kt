package tr.com.brisavo.hgs.model.support

import com.google.gson.annotations.SerializedName

data class SupportResponseError(
    @SerializedName("success")
    val success: Boolean = false,
    @SerializedName("err_msg")
    val errMsg: String = ""
)
