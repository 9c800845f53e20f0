/*
 * Gson builds Update from the haveTo and should JSON objects; two computed properties pick a
 * Turkish or English message from one of them.
 */
package tr.com.brisavo.hgs.model.firebaseinit

import com.google.gson.annotations.SerializedName

import tr.com.brisavo.hgs.util.LocalizationUtil

data class Update(
    @SerializedName("haveTo")
    val haveTo: HaveTo,
    @SerializedName("should")
    val should: Should
) {
    /**
     * Reads only haveTo and checks device language on every access, so a language change shows
     * without rebuilding this object.
     */
    val needUpdateMessage: String
        get() {
            return if (LocalizationUtil.isDeviceLanguageTurkish()) {
                haveTo.updateMessageTr
            } else {
                haveTo.updateMessageEn
            }
        }

    val shouldUpdateMessage: String
        get() {
            return if (LocalizationUtil.isDeviceLanguageTurkish()) {
                should.updateMessageTr
            } else {
                should.updateMessageEn
            }
        }
}
