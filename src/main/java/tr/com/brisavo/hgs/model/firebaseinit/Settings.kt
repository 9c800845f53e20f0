/*
 * Maps a settings JSON object holding a log level and a card-scanning flag.
 */
package tr.com.brisavo.hgs.model.firebaseinit

import com.google.gson.annotations.SerializedName

/**
 * minimumLogLevel is nullable, so it can hold no level at all.
 */
data class Settings(
    @SerializedName("minimumLogLevel")
    val minimumLogLevel: Int?,
    @SerializedName("cardScanningIsEnabled")
    val cardScanningIsEnabled: Boolean
)
