/*
 * Gson fills oid from the JSON key "$oid".
 */
package tr.com.brisavo.hgs.model.cardinfo

import com.google.gson.annotations.SerializedName

data class Id(
    @SerializedName("\$oid")
    val oid: String = ""
)
