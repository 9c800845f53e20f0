/*
 * Holds the English and Turkish text of a notification body, each empty by default.
 */
package tr.com.brisavo.hgs.model.notfdetail

import com.google.gson.annotations.SerializedName

data class Content (

	@field:SerializedName("en")
	val en: String = "",

	@field:SerializedName("tr")
	val tr: String = ""
)
