/*
 * Describes one tax installment inside a debt entry, with its name, installment number and integer
 * amount in tutar.
 */
package tr.com.brisavo.hgs.model.temptrafficticket

import com.google.gson.annotations.SerializedName

/**
 * The issue, notification and due dates stay raw strings, and the per-item breakdown is a nullable
 * list of VergiDetayItem whose elements may also be null.
 */
data class Vergi(
    @SerializedName("taksitNo")
    val taksitNo: Int = 0,
    @SerializedName("duzenlenmeTarihi")
    val duzenlenmeTarihi: String = "",
    @SerializedName("vergiAdi")
    val vergiAdi: String = "",
    @SerializedName("tebligTarihi")
    val tebligTarihi: String = "",
    @SerializedName("opSatirOId")
    val opSatirOId: String = "",
    @SerializedName("vergiDetay")
    val vergiDetay: List<VergiDetayItem?>?,
    @SerializedName("vade")
    val vade: String = "",
    @SerializedName("tutar")
    val tutar: Int = 0
)
