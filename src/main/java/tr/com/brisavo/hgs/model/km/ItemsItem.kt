/*
 * One item of a km query result, mapping snake_case JSON keys to camelCase properties, every one a
 * string.
 */
package tr.com.brisavo.hgs.model.km

import com.google.gson.annotations.SerializedName

/**
 * Since every parameter has a default, Kotlin emits a no-argument constructor, so Gson leaves
 * absent keys as empty strings.
 */
data class ItemsItem(
    @SerializedName("km")
    val km: String = "",
    @SerializedName("renk")
    val renk: String = "",
    @SerializedName("plaka")
    val plaka: String = "",
    @SerializedName("tescil_belge_seri_no")
    val tescilBelgeSeriNo: String = "",
    @SerializedName("model")
    val model: String = "",
    @SerializedName("arac_tipi")
    val aracTipi: String = "",
    @SerializedName("motor_no")
    val motorNo: String = "",
    @SerializedName("sasi_belge_no")
    val sasiBelgeNo: String = "",
    @SerializedName("sistem_tarihi")
    val sistemTarihi: String = ""
)
