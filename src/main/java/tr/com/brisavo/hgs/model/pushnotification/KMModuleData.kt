/*
 * Notification module payload: a date string and an integer price, defaulting to empty and zero.
 */
package tr.com.brisavo.hgs.model.pushnotification

import com.google.gson.annotations.SerializedName

data class KMModuleData(
    @SerializedName("date")
    val date: String = "",
    @SerializedName("price")
    val price: Int = 0
): INotificationData
