/*
 * Holds one record read from JSON through Gson, with a date, an integer price, and banner and
 * payment path strings.
 */
package tr.com.brisavo.hgs.model.firebaseinit

import com.google.gson.annotations.SerializedName

/**
 * Each field defaults to an empty string or zero, so the class can also be built with no
 * arguments.
 */
data class KMData(
    @SerializedName("date")
    val date: String = "",
    @SerializedName("price")
    val price: Int = 0,
    @SerializedName("bannerPath")
    val bannerPath: String = "",
    @SerializedName("paymentPath")
    val paymentPath: String = ""
)
