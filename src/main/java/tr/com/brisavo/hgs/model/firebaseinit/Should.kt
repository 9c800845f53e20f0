/*
 * Gson-mapped minimum version with Turkish and English update messages; every parameter has a
 * default, so missing JSON keys keep them.
 */
package tr.com.brisavo.hgs.model.firebaseinit

import com.google.gson.annotations.SerializedName

data class Should(

	@field:SerializedName("minimumVersion")
	val minimumVersion: Int = 0,

	@field:SerializedName("updateMessage_tr")
	val updateMessageTr: String = "",

	@field:SerializedName("updateMessage_en")
	val updateMessageEn: String = ""
)
