/*
 * Gson model pairing a nullable km result response with an order ID.
 */
package tr.com.brisavo.hgs.model.km

import com.google.gson.annotations.SerializedName

data class KMQueryResultModel(
    @SerializedName("km_result_response")
    val kmResultResponse: KmResultResponse?,
    @SerializedName("order_id")
    val orderId: String? = "",
)
