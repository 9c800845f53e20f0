/*
 * Receives results from an AddCreditCardDialog: onAction carries a CreditCardInfo and a saveCard
 * flag, and onDismiss carries only the dialog.
 */
package tr.com.brisavo.hgs.ui.dialogfragment.listener

import tr.com.brisavo.hgs.model.local.CreditCardInfo
import tr.com.brisavo.hgs.ui.dialogfragment.AddCreditCardDialog

interface CardInfoDialogDismissListener {

    fun onAction(dialog: AddCreditCardDialog, saveCard: Boolean, cardInfo: CreditCardInfo)

    fun onDismiss(dialog: AddCreditCardDialog)
}
