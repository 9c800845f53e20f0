/*
 * Maps each supported app language to a locale string, tr_TR or en_US, made with Locale.toString.
 */
package tr.com.brisavo.hgs.enums

import android.content.Context
import java.util.Locale

enum class AppLanguage {

    TURKISH {

        override fun getValue(context: Context): String {
            return Locale("tr", "TR").toString()
        }

    },
    ENGLISH {
        override fun getValue(context: Context): String {
            return Locale.US.toString()
        }

    };

    /**
     * Each constant supplies its own locale string.
     */
    abstract fun getValue(context: Context): String

}
