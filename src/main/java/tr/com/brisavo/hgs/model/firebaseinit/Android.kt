/*
 * Holds the Update object read by Gson from the JSON key "update".
 */
package tr.com.brisavo.hgs.model.firebaseinit

import com.google.gson.annotations.SerializedName

data class Android(

	@SerializedName("update")
	val update: Update
)
