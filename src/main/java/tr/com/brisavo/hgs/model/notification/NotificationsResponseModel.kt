/*
 * One page of notifications; page and total_page tell the caller whether more pages remain.
 * notifications is null when absent.
 */
package tr.com.brisavo.hgs.model.notification

import com.google.gson.annotations.SerializedName
import tr.com.brisavo.hgs.model.BaseData

data class NotificationsResponseModel(
    @SerializedName("page")
    var page: Int,
    @SerializedName("total_page")
    var totalPage: Int,
    @SerializedName("notifications")
    val notifications: ArrayList<NotificationsItem>?
) : BaseData()
