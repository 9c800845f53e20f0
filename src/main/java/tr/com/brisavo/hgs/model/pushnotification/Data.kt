/*
 * Wrapper for the inner JSON, whose "data" key holds the notification.
 */
package tr.com.brisavo.hgs.model.pushnotification

import com.google.gson.annotations.SerializedName

class Data(
    @SerializedName("data")
    val notificationData: NotificationData?
)
