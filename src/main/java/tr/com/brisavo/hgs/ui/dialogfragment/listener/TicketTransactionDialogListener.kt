/*
 * Callbacks for a ticket transaction dialog: onSaved gets a product number, and onDismiss gets
 * nothing.
 */
package tr.com.brisavo.hgs.ui.dialogfragment.listener

interface TicketTransactionDialogListener {

    fun onSaved(productNo: String)

    fun onDismiss()
}
