/*
 * Holds an update reply; defaults give false, empty strings and zero for any argument left out.
 */
package tr.com.brisavo.hgs.model

import com.google.gson.annotations.SerializedName

data class UpdateResponseModel(
    @SerializedName("success") val success: Boolean = false,
    @SerializedName("err_msg") val errMsg: String = "",
    @SerializedName("msg") val msg: String = "",
    @SerializedName("err_code") val errCode: Int = 0

)
