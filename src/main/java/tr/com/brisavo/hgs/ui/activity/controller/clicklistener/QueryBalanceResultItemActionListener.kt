package tr.com.brisavo.hgs.ui.activity.controller.clicklistener

import tr.com.brisavo.hgs.model.querybalance.Product

interface QueryBalanceResultItemActionListener {
    /**
     * call this method when single item balance load button pressed
     * @param position item position
     */
    fun onActionLoadBalance(position: Int, product:Product)

    /**
     * call this method when user want to query ticket.
     * @param position int value that identifies the product that selected
     */
    fun onActionAddTicket(position: Int, product:Product)

    /**
     * call this method to display balance amount movements.
     * @param position int value that identifies the product that selected
     */
    fun onActionBalanceMovements(position: Int, product: Product)
    fun onActionAddShortcut(position: Int, product: Product)
}
