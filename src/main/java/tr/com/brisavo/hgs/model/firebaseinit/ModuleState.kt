package tr.com.brisavo.hgs.model.firebaseinit

import android.content.Context

import com.google.gson.annotations.SerializedName

import tr.com.brisavo.hgs.util.LocalizationUtil

typealias Km = ModuleState<KMData>
typealias Hgs = ModuleState<HGSData>
typealias Mtv = ModuleState<MTVData>

/**
 * A module of the app (like TrafficTicket): whether it is enabled, the message shown when it is
 * not, and its data.
 */
data class ModuleState<T>(

	@field:SerializedName("data")
	val data: T,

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
		return if (LocalizationUtil.isPreferenceLanguageTurkish(context))
			disabledMessageTr
		else
			disabledMessageEn
	}
}
