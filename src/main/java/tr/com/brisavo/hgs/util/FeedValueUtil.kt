package tr.com.brisavo.hgs.util

import android.content.Context
import tr.com.brisavo.hgs.R

object FeedValueUtil {

    /**
     * A missing or empty value is shown as the no-value text.
     */
    @JvmStatic
    fun getValue(context: Context, value: String?): String =
            if (value.isNullOrEmpty()) context.getString(R.string.no_value) else value
}
