/*
 * Maps a debug level string and an enabled flag from JSON; the defaults are an empty level and
 * false.
 */
package tr.com.brisavo.hgs.model.firebaseinit

import com.google.gson.annotations.SerializedName

data class Debug(

	@SerializedName("level")
	val level: String = "",

	@SerializedName("isEnabled")
	val isEnabled: Boolean = false
)
