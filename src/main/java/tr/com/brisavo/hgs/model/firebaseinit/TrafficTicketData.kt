/*
 * Gson fills this model from JSON: Turkish and English header texts plus several path strings,
 * each read from the key named in its SerializedName annotation.
 */
package tr.com.brisavo.hgs.model.firebaseinit

import com.google.gson.annotations.SerializedName

data class TrafficTicketData(
    @SerializedName("headerText_tr") val headerTextTr: String = "",
    @SerializedName("headerDescriptionText_en") val headerDescriptionTextEn: String = "",
    @SerializedName("bannerPath") val bannerPath: String = "",
    @SerializedName("queryPath") val queryPath: String = "",
    @SerializedName("headerText_en") val headerTextEn: String = "",
    @SerializedName("headerDescriptionText_tr") val headerDescriptionTextTr: String = "",
    @SerializedName("paymentPath") val paymentUrl: String = "",
    @SerializedName("declarationQueryPath") val declarationQueryPath: String = "",
)
