/*
 * Maps a minimum version number and _tr and _en update messages from JSON.
 */
package tr.com.brisavo.hgs.model.firebaseinit

import com.google.gson.annotations.SerializedName

/**
 * The defaults are version 0 and empty messages.
 */
data class HaveTo(

	@SerializedName("minimumVersion")
	val minimumVersion: Int = 0,

	@SerializedName("updateMessage_tr")
	val updateMessageTr: String = "",

	@SerializedName("updateMessage_en")
	val updateMessageEn: String = ""
)
