/*
 * Holds one entry of the load history that Gson builds from a JSON response, with every value kept
 * as a string. All constructor parameters have defaults, so a key missing from the JSON leaves
 * that field as an empty string.
 */
package tr.com.brisavo.hgs.model.loadhistory

import com.google.gson.annotations.SerializedName

data class DataItem(@SerializedName("total")
                    val total: String = "",
                    @SerializedName("price")
                    val price: String = "",
                    @SerializedName("name")
                    val name: String = "",
                    @SerializedName("created_at")
                    val createdAt: String = "",
                    @SerializedName("commission")
                    val commission: String = "",
                    @SerializedName("id")
                    val id: String = "",
                    @SerializedName("hgs_id")
                    val hgsId: String = "")
