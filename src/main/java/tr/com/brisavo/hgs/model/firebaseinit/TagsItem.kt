/*
 * Gson-mapped tag entry holding an ID, label, value and repeatable flag; absent JSON keys leave
 * false, zero or empty text.
 */
package tr.com.brisavo.hgs.model.firebaseinit

import com.google.gson.annotations.SerializedName

data class TagsItem(

	@field:SerializedName("isRepeatable")
	val isRepeatable: Boolean = false,

	@field:SerializedName("tagID")
	val tagID: Int = 0,

	@field:SerializedName("label")
	val label: String = "",

	@field:SerializedName("value")
	val value: String = ""
)
