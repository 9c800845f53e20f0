/*
 * Gives a progress bar's indeterminate drawable a solid white tint.
 */
package tr.com.brisavo.hgs.ui.view

import android.graphics.Color
import android.graphics.PorterDuff
import android.widget.ProgressBar

object ViewStyler {

    fun updateProgressBarColor(progressBarLoading: ProgressBar) {
        // SRC_IN paints white only where the drawable is already drawn, so its shape is kept.
        progressBarLoading.indeterminateDrawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN)
    }

}
