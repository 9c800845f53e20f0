/*
 * Maps each gender to a one-letter code; both constants return a fixed string and ignore the
 * passed context.
 */
package tr.com.brisavo.hgs.ui.activity.controller

import android.content.Context

enum class Gender {
    MALE {
        override fun getValue(context: Context): String {
            return "M"
        }
    },

    FEMALE {
        override fun getValue(context: Context): String {
            return "F"
        }
    };

    abstract fun getValue(context: Context): String
}
