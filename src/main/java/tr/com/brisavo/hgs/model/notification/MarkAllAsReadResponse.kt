/*
 * Reply to marking all notifications read; Gson puts "msg" in message.
 */
package tr.com.brisavo.hgs.model.notification

import com.google.gson.annotations.SerializedName
import tr.com.brisavo.hgs.model.BaseData

data class MarkAllAsReadResponse(
    @SerializedName("msg")
    val message: String = ""
) : BaseData()
