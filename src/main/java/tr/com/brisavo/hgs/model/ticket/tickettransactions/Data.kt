/*
 * Holds the msg text nested under data; it may be null.
 */
package tr.com.brisavo.hgs.model.ticket.tickettransactions

import com.google.gson.annotations.SerializedName

data class Data(

    @SerializedName("msg")
    val message: String?

)
