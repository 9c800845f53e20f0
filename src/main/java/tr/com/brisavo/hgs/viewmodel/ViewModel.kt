/*
 * Bundles one credit card record with a recycler item touch helper and exposes delete and edit
 * click handlers.
 */
package tr.com.brisavo.hgs.viewmodel

import tr.com.brisavo.hgs.model.local.CreditCardInfo
import tr.com.brisavo.hgs.ui.view.helper.RecyclerItemTouchHelper

/**
 * Both constructor arguments become public read-only properties, so neither reference can be
 * reassigned after construction.
 */
class ViewModel(val creditCardInfo: CreditCardInfo, val touchHelper: RecyclerItemTouchHelper) {

    fun onClickDelete() {

    }

    fun onClickEdit() {

    }

}
