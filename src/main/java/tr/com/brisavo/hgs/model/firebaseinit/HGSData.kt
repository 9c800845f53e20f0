/*
 * Maps banner and payment path strings from JSON, each empty by default.
 */
package tr.com.brisavo.hgs.model.firebaseinit

import com.google.gson.annotations.SerializedName

data class HGSData(

	@SerializedName("bannerPath")
	val bannerPath: String = "",

	@SerializedName("paymentPath")
	val paymentPath: String = ""
)
