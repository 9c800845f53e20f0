/*
 * Holds a push payload whose data field is itself a JSON string, decoded on demand into a Data
 * wrapper to reach the nested NotificationData.
 */
package tr.com.brisavo.hgs.model.pushnotification

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.annotations.SerializedName

data class AdditionalData(
    @SerializedName("data")
    val data: String
) {
    // Parses the JSON payload; malformed JSON yields null
    fun getNotificationData(): NotificationData? {
        return try {
            Gson().fromJson(data, Data::class.java).notificationData
        } catch (e: JsonSyntaxException) {
            null
        }
    }
}
