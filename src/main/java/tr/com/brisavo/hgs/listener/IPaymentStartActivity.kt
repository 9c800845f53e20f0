/*
 * Contract for the host of a payment flow: loader control, a failure flag, error redirect, and a
 * shared key-value payment log.
 */
package tr.com.brisavo.hgs.listener

import java.util.HashMap

interface IPaymentStartActivity {
    fun showLoaderDialog()
    fun hideLoaderDialog()
    fun autoZoom3DView()
    fun setFailure(isFail: Boolean)
    fun redirectToError(errorMessageForLog: String, errorMessageForUser: String?)
    fun getPaymentLog(): HashMap<String, String>
    fun addToPaymentLog(key: String, value: String)
}
