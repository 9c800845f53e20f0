/*
 * Gson-mapped support, contact and forgot-password header texts, each kept as a Turkish and an
 * English field matched by the _tr or _en key suffix.
 */
package tr.com.brisavo.hgs.model.firebaseinit

import com.google.gson.annotations.SerializedName

/**
 * Every default is an empty string, so a missing key yields empty text rather than null.
 */
data class Text(

	@field:SerializedName("forgotPasswordHeader_tr")
	val forgotPasswordHeaderTr: String = "",

	@field:SerializedName("supportHeader_en")
	val supportHeaderEn: String = "",

	@field:SerializedName("contact_tr")
	val contactTr: String = "",

	@field:SerializedName("supportHeader_tr")
	val supportHeaderTr: String = "",

	@field:SerializedName("contact_en")
	val contactEn: String = "",

	@field:SerializedName("forgotPasswordHeader_en")
	val forgotPasswordHeaderEn: String = ""
)
