/*
 * Callbacks by which a card list reports editing, removing or selecting one CreditCardInfo.
 */
package tr.com.brisavo.hgs.listener

import tr.com.brisavo.hgs.model.local.CreditCardInfo

interface CreditCardActionListener {
    fun onActionEdit(card: CreditCardInfo)
    fun onActionRemove(card: CreditCardInfo)
    fun onSelected(card: CreditCardInfo)
}
