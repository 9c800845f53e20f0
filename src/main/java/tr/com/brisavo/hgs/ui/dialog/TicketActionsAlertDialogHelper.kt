/*
 * Shows a cancelable warning dialog with the given message. OK only closes it; the FAQ button
 * opens the FAQ link from the stored init parameters in a web view and then closes the dialog.
 */
package tr.com.brisavo.hgs.ui.dialog

import android.content.Context
import android.content.DialogInterface
import android.support.v7.app.AlertDialog

import tr.com.brisavo.hgs.PreferenceManager
import tr.com.brisavo.hgs.R
import tr.com.brisavo.hgs.ui.activity.WebViewActivity

object TicketActionsAlertDialogHelper {
    fun showAlertDialog(context: Context, message: String) {
        AlertDialog.Builder(context).setCancelable(true).setTitle(context.getString(R.string.title_warning))
                .setMessage(message).setPositiveButton(R.string.ok) { dialogInterface: DialogInterface, _: Int ->

                    dialogInterface.dismiss()
                }.setNegativeButton(R.string.faq) { dialogInterface: DialogInterface, _: Int ->
                    WebViewActivity.startActivity(context, context.getString(R.string.faq),
                            PreferenceManager.getInstance(context).getInitParams().link.faq)
                    // Dismissed after starting the web view so the warning is gone when the user
                    // returns.
                    dialogInterface.dismiss()
                }.show()
    }
}
