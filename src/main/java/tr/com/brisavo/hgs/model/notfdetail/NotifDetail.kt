/*
 * Wraps the single notification parsed from the "notification" key and extends BaseData.
 */
package tr.com.brisavo.hgs.model.notfdetail

import com.google.gson.annotations.SerializedName

import tr.com.brisavo.hgs.model.BaseData

data class NotifDetail (

	@field:SerializedName("notification")
	val notification: Notification

) : BaseData()
