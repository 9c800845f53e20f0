/*
 * Top-level result of a traffic-ticket query, read by Gson and extending BaseData: the tax office
 * name and code, the query ID, a debt flag and the KisiselData block.
 */
package tr.com.brisavo.hgs.model.temptrafficticket

import com.google.gson.annotations.SerializedName
import tr.com.brisavo.hgs.model.BaseData

/**
 * Debts are in borclar, where both the list and each BorclarItem may be null, so callers must
 * check both before reading any Vergi.
 */
data class TrafficTicketResponseModel(
    @SerializedName("vergiDairesi")
    val vergiDairesi: String = "",
    @SerializedName("sorguID")
    val sorguID: Int = 0,
    @SerializedName("kisiselData")
    val kisiselData: KisiselData,
    @SerializedName("borcVar")
    val borcVar: Int = 0,
    @SerializedName("vergiDairesiKodu")
    val vergiDairesiKodu: String = "",
    @SerializedName("borclar")
    val borclar: List<BorclarItem?>?
):BaseData()
