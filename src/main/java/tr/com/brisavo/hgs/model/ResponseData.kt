/*
 * Holds a reply envelope: its flags and error fields are read as they are, while data stays a raw
 * JSON object.
 */
package tr.com.brisavo.hgs.model

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

data class ResponseData(
    @SerializedName("valid") var valid: Boolean,
    @SerializedName("success") var success: Boolean,
    @SerializedName("err_msg") var errorMessage: String,
    @SerializedName("err_code") var errorCode: Int,
    @SerializedName("data") var data: JsonObject
) {
    /**
     * Converts data into the given BaseData subclass with a fresh Gson each call; the caller casts
     * the result.
     */
    fun getData(dataClass: Class<out BaseData>): BaseData = Gson().fromJson(data, dataClass)

    override fun toString(): String {
        return "ResponseData(valid=$valid, success=$success, errorMessage='$errorMessage', errorCode=$errorCode, data=$data)"
    }
}
