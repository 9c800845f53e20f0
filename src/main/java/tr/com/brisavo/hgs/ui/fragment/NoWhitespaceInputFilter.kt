/*
 * An InputFilter that keeps whitespace out of edited text.
 */
package tr.com.brisavo.hgs.ui.fragment

import android.text.InputFilter
import android.text.Spanned

// Rejects any inserted text that contains whitespace
object NoWhitespaceInputFilter : InputFilter {
    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): String? {

        for (i in start until end) {
            if (Character.isWhitespace(source[i])) {
                // An empty result drops the whole insertion, so pasting "ab c" adds nothing;
                // returning null keeps the inserted text unchanged.
                return ""
            }
        }
        return null
    }
}
