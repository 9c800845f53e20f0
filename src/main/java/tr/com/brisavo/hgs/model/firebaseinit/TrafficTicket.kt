/*
 * Gson-mapped traffic-ticket settings: nested TrafficTicketData, an enabled flag and a bilingual
 * message for the disabled state, picked by the user's language preference.
 */
package tr.com.brisavo.hgs.model.firebaseinit

import android.content.Context

import com.google.gson.annotations.SerializedName

import tr.com.brisavo.hgs.util.LocalizationUtil

data class TrafficTicket(

	@field:SerializedName("data")
	val data: TrafficTicketData,

	@field:SerializedName("disabledMessage_tr")
	val disabledMessageTr: String = "",

	@field:SerializedName("isEnabled")
	val isEnabled: Boolean = false,

	@field:SerializedName("disabledMessage_en")
	val disabledMessageEn: String = ""
)
{
	fun getDisabledMessage(context: Context): String
	{
		// A Turkish preference picks the _tr text; any other language falls back to the English
		// message.
		return if (LocalizationUtil.isPreferenceLanguageTurkish(context))
			disabledMessageTr
		else
			disabledMessageEn
	}
}
