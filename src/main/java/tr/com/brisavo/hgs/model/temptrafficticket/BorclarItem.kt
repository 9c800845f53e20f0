/*
 * Wraps one debt entry from the parsed response, holding exactly one Vergi record.
 */
package tr.com.brisavo.hgs.model.temptrafficticket

import com.google.gson.annotations.SerializedName

data class BorclarItem(
    @SerializedName("vergi")
    val vergi: Vergi
)
