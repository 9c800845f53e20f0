/*
 * Callback that receives the CreditCardInfo once a card has been saved.
 */
package tr.com.brisavo.hgs.listener

import tr.com.brisavo.hgs.model.local.CreditCardInfo

interface SaveCardListener {
    fun onSaved(cardInfo: CreditCardInfo)
}
