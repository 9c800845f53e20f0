/*
 * Callback receiving the selected commission product item and its list position.
 */
package tr.com.brisavo.hgs.ui.activity.controller.clicklistener

import tr.com.brisavo.hgs.model.querybalance.commission.ProductsItem

interface OnBalanceAmountSelectedListener {
    fun onPriceSelected(productsItem: ProductsItem, position: Int)
}
