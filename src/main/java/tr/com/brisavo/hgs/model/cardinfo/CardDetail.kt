/*
 * Wraps a card lookup reply: a success flag, a request id and an optional Data payload.
 */
package tr.com.brisavo.hgs.model.cardinfo

import com.google.gson.annotations.SerializedName

/**
 * Callers must check data for null before use.
 */
data class CardDetail(
    @SerializedName("data")
    val data: Data?,
    @SerializedName("success")
    val success: Boolean = false,
    @SerializedName("request_id")
    val requestId: String = ""
)
