/*
 * Returns an EditText's current text as a string, trimmed of leading and trailing whitespace.
 */
package tr.com.brisavo.hgs.util

import android.widget.EditText

object EditTextUtil {

    @JvmStatic
    fun getText(editText: EditText): String = editText.text.toString().trim()
}
