/*
 * Holds the person and vehicle fields read from the kisiselData object of the response.
 */
package tr.com.brisavo.hgs.model.temptrafficticket

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin adds a no-argument constructor and Gson keeps these
 * empty strings for missing keys.
 */
data class KisiselData(
    @SerializedName("tahakkukno")
    val tahakkukno: String = "",
    @SerializedName("vkno")
    val vkno: String = "",
    @SerializedName("tckn")
    val tckn: String = "",
    @SerializedName("plaka")
    val plaka: String = "",
    @SerializedName("adSoyad")
    val adSoyad: String = ""
)
