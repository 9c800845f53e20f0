/*
 * Has the same fields as add and edit replies; Gson maps JSON keys onto them, a missing success
 * giving false.
 */
package tr.com.brisavo.hgs.model.ticket.tickettransactions

import com.google.gson.annotations.SerializedName

data class RemoveTicketResponse(

    @SerializedName("valid")
    var valid: Boolean,

    @SerializedName("err_msg")
    var errorMessage: String,

    @SerializedName("err_code")
    var errorCode: Int,

    @SerializedName("data")
    val data: Data,

    @SerializedName("success")
    val success: Boolean = false

)
