/*
 * Receives the outcome of a SelectCreditCardDialog: onDismiss carries a CreditCardInfo, and
 * onDismissWithoutSelection carries nothing.
 */
package tr.com.brisavo.hgs.ui.dialogfragment.listener

import tr.com.brisavo.hgs.model.local.CreditCardInfo
import tr.com.brisavo.hgs.ui.dialogfragment.SelectCreditCardDialog

interface SelectCreditCardDialogDismissListener {

    fun onDismiss(dialog: SelectCreditCardDialog, cardInfo: CreditCardInfo)

    fun onDismissWithoutSelection()

}
