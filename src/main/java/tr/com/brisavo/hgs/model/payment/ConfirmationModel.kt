/*
 * Holds the confirmation text read from the JSON key "confirm", on top of BaseData.
 */
package tr.com.brisavo.hgs.model.payment

import com.google.gson.annotations.SerializedName

import tr.com.brisavo.hgs.model.BaseData

data class ConfirmationModel(@SerializedName("confirm") var confirmMessage: String) : BaseData()
