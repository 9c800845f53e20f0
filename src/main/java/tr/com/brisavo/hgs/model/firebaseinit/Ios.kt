/*
 * Gson fills update from the "update" key; it is null when absent.
 */
package tr.com.brisavo.hgs.model.firebaseinit

import com.google.gson.annotations.SerializedName

data class Ios(

	@field:SerializedName("update")
	val update: Update?
)
