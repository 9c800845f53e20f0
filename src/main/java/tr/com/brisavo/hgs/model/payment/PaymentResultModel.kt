/*
 * Gson fills in a payment response's success flag, type, messages and data object, and the getters
 * replace missing texts with localized defaults.
 */
package tr.com.brisavo.hgs.model.payment

import android.content.Context

import com.google.gson.JsonObject
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import tr.com.brisavo.hgs.R

data class PaymentResultModel(
    @SerializedName("success")
    @Expose
    var success: Boolean,
    @SerializedName("payment_type")
    @Expose
    var paymentType: String,
    @SerializedName("message")
    @Expose
    var message: String?,
    @SerializedName("error_message")
    @Expose
    var errorMessage: String?,
    @SerializedName("data")
    @Expose
    var data: JsonObject
) {

    /**
     * Uses the payment_succeed_default resource only when message is null, so an empty string is
     * returned as it is.
     */
    fun getMessage(context: Context): String {
        return message ?: context.getString(R.string.payment_succeed_default)
    }

    /**
     * Uses the unexpected_error_try_again resource only when errorMessage is null.
     */
    fun getErrorMessage(context: Context): String {
        return errorMessage ?: context.getString(R.string.unexpected_error_try_again)
    }
}
