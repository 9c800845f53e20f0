/*
 * Maps four link strings from JSON through Gson, with each property read from the key of the same
 * name.
 */
package tr.com.brisavo.hgs.model.firebaseinit

import com.google.gson.annotations.SerializedName

/**
 * All four fields default to an empty string, so building it with no arguments gives empty links
 * rather than nulls.
 */
data class Link(
    @SerializedName("appStore")
    val appStore: String = "",
    @SerializedName("faq")
    val faq: String = "",
    @SerializedName("forgettenPassword")
    val forgettenPassword: String = "",
    @SerializedName("policy")
    val policy: String = ""
)
