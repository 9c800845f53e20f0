/*
 * Holds one line of a tax breakdown, with its name, integer amount and tax code.
 */
package tr.com.brisavo.hgs.model.temptrafficticket

import com.google.gson.annotations.SerializedName

/**
 * isMain is an integer flag from the JSON, not a Boolean.
 */
data class VergiDetayItem(
    @SerializedName("isMain")
    val isMain: Int = 0,
    @SerializedName("name")
    val name: String = "",
    @SerializedName("tutar")
    val tutar: Int = 0,
    @SerializedName("vergiKod")
    val vergiKod: Int = 0
)
