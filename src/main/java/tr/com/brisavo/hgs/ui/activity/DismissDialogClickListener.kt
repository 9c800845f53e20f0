/*
 * Shared dialog button handler that only closes its dialog.
 */
package tr.com.brisavo.hgs.ui.activity

import android.content.DialogInterface

internal object DismissDialogClickListener : DialogInterface.OnClickListener {

    override fun onClick(di: DialogInterface, i: Int) {
        di.dismiss()
    }
}
