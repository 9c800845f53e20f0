/*
 * Result callback for a balance query: either a possibly null QueryBalanceModel or an error
 * message.
 */
package tr.com.brisavo.hgs.ui.fragment

import tr.com.brisavo.hgs.model.querybalance.QueryBalanceModel

interface BalanceListener {

    fun onSuccess(queryBalanceModel: QueryBalanceModel?)

    fun onError(errMsg: String)
}
