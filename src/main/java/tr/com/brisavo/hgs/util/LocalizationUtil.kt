/*
 * Answers language questions by comparing language codes. getLanguageLists pairs the offered
 * language names with their codes, index for index. The two checks compare a language code with
 * the Turkish constant: one uses the device locale, the other the language saved in
 * PreferenceManager.
 */
package tr.com.brisavo.hgs.util

import android.content.Context
import tr.com.brisavo.hgs.PreferenceManager
import tr.com.brisavo.hgs.R
import java.util.Locale

object LocalizationUtil {

    /**
     * Both checks compare against this constant, and it is the first code in getLanguageLists,
     * matching the first name there.
     */
    private const val LANGUAGE_TURKISH = "tr"
    private const val LANGUAGE_ENGLISH = "en"

    /**
     * The languages the app offers: their names, each in its own language, and their codes.
     */
    @JvmStatic
    fun getLanguageLists(context: Context): Pair<Array<String>, Array<String>> =
            Pair(arrayOf(context.getString(R.string.language_turkish), context.getString(R.string.language_english)),
                    arrayOf(LANGUAGE_TURKISH, LANGUAGE_ENGLISH))

    @JvmStatic
    fun isDeviceLanguageTurkish(): Boolean = Locale.getDefault().language == LANGUAGE_TURKISH

    /**
     * Uses the language saved in preferences, which can differ from the device locale checked
     * above.
     */
    @JvmStatic
    fun isPreferenceLanguageTurkish(context: Context): Boolean =
            PreferenceManager.getInstance(context).getSelectedLanguageCode().language == LANGUAGE_TURKISH
}
