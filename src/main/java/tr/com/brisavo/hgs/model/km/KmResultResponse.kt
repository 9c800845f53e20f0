/*
 * Gson maps a JSON object's count, id and items keys onto this response.
 */
package tr.com.brisavo.hgs.model.km

import com.google.gson.annotations.SerializedName

data class KmResultResponse(
    @SerializedName("count")
    val count: Int = 0,
    @SerializedName("id")
    val id: String = "",
    @SerializedName("items")
    val items: List<ItemsItem>?
)
