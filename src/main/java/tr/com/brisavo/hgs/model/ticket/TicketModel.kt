/*
 * One response page of tag items with the total page count; tags can be null.
 */
package tr.com.brisavo.hgs.model.ticket

import com.google.gson.annotations.SerializedName

import tr.com.brisavo.hgs.model.BaseData

data class TicketModel(

	@SerializedName("total_page")
	val totalPage: Int = 0,

	@SerializedName("tags")
	val tags: List<TagsItem>?
) : BaseData()
