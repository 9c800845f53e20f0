/*
 * Describes one notification as Gson maps it from snake_case JSON keys, with read state, user id,
 * timestamps kept as strings, and a bilingual title and content.
 */
package tr.com.brisavo.hgs.model.notfdetail

import com.google.gson.annotations.SerializedName

data class Notification (

	@field:SerializedName("is_read")
	val isRead: Boolean = false,

	@field:SerializedName("user_id")
	val userId: Int = 0,

	@field:SerializedName("created_at")
	val createdAt: String = "",

	@field:SerializedName("read_at")
	val readAt: String = "",

	@field:SerializedName("_id")
	val Id: String = "",

	@field:SerializedName("title")
	val title: Title,

	@field:SerializedName("content")
	val content: Content

)
