package tr.com.brisavo.hgs.util

import tr.com.brisavo.hgs.PayActivity

object Util {

    /**
     * Luhn check of a card number made of digits only; the app's one check is PayActivity's.
     */
    @JvmStatic
    fun checkLuhn(cardNo: String): Boolean = PayActivity.checkLuhn(cardNo)
}
