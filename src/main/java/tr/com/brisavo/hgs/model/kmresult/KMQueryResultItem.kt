/*
 * Holds one row of a km query result, with each JSON key bound by Gson to a nullable, mutable
 * string.
 */
package tr.com.brisavo.hgs.model.kmresult

import com.google.gson.annotations.SerializedName

/**
 * km is a String?, not a number, so any arithmetic on it needs parsing first.
 */
data class KMQueryResultItem (
    @SerializedName("km") var km: String?,
    @SerializedName("sistem_tarihi") var sistem_tarihi: String?,
    @SerializedName("plaka") var plaka: String?,
    @SerializedName("model") var model: String?,
    @SerializedName("motor_no") var motor_no: String?,
    @SerializedName("sasi_belge_no") var sasi_belge_no: String?,
    @SerializedName("renk") var renk: String?,
    @SerializedName("arac_tipi") var arac_tipi: String?
)
