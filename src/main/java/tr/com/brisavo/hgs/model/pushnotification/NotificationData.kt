/*
 * Pairs a module type name with its KMModuleData payload, read from snake_case JSON keys.
 */
package tr.com.brisavo.hgs.model.pushnotification

import com.google.gson.annotations.SerializedName

data class NotificationData(
    @SerializedName("module_type")
    val moduleType: String = "",
    @SerializedName("module_data")
    val moduleData: KMModuleData
)
