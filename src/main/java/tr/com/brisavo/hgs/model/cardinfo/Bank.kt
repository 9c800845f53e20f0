/*
 * Holds a bank record from JSON, with each property bound by Gson to the key named in its
 * SerializedName annotation.
 */
package tr.com.brisavo.hgs.model.cardinfo

import com.google.gson.annotations.SerializedName

data class Bank(
    @SerializedName("c_at")
    val cAt: String = "",
    @SerializedName("code")
    val code: Int = 0,
    @SerializedName("name")
    val name: String = "",
    @SerializedName("_id")
    val Id: Id,
    @SerializedName("u_at")
    val uAt: String = ""
)
