/*
 * Describes one card as Gson reads it from JSON: its bank, code, type and group, and flags for
 * debit and installment.
 */
package tr.com.brisavo.hgs.model.cardinfo

import com.google.gson.annotations.SerializedName

/**
 * The bank, cAt, uAt, business and group fields are nullable, so callers must check each one
 * before use.
 */
data class Data(
    @SerializedName("c_at")
    val cAt: String? = "",
    @SerializedName("bank")
    val bank: Bank?,
    @SerializedName("code")
    val code: Int = 0,
    @SerializedName("business")
    val business: String? = null,
    @SerializedName("installment")
    val installment: Boolean = false,
    @SerializedName("_id")
    val Id: Id,
    @SerializedName("u_at")
    val uAt: String? = "",
    @SerializedName("debit")
    val debit: Boolean = false,
    @SerializedName("type")
    val type: String = "",
    @SerializedName("group")
    val group: String? = ""
)
