/*
 * Pairs the KMQueryResultItem rows read from the items key with an optional order_id.
 */
package tr.com.brisavo.hgs.model.kmresult

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class KMQueryResultModel(
    @Expose @SerializedName("items") var results: List<KMQueryResultItem>,
    @Expose @SerializedName("order_id") var oerder_id: String?)
