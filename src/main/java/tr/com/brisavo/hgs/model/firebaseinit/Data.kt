/*
 * Carries header and header description texts in _tr and _en variants, plus banner, payment and
 * dev payment URLs, each mapped from its JSON key by Gson.
 */
package tr.com.brisavo.hgs.model.firebaseinit

import com.google.gson.annotations.SerializedName

/**
 * All seven fields default to an empty string.
 */
data class Data(

	@SerializedName("headerText_tr")
	val headerTextTr: String = "",

	@SerializedName("headerDescriptionText_en")
	val headerDescriptionTextEn: String = "",

	@SerializedName("bannerUrl")
	val bannerUrl: String = "",

	@SerializedName("headerText_en")
	val headerTextEn: String = "",

	@SerializedName("headerDescriptionText_tr")
	val headerDescriptionTextTr: String = "",

	@SerializedName("paymentUrl")
	val paymentUrl: String = "",

	@SerializedName("devPaymentUrl")
	val devPaymentUrl: String = ""
)
