/*
 * Reads card numbers: it finds the network from the leading digits, picks a drawable for that
 * network and builds a masked form showing the last four digits.
 */
package tr.com.brisavo.hgs.util

import tr.com.brisavo.hgs.R
import tr.com.brisavo.hgs.ui.dialogfragment.controller.AddCreditCardController.CardType

object CCardUtil {

    /**
     * Card type by the number's leading digits (IIN ranges); separators are ignored.
     */
    @JvmStatic
    fun getCardType(cardNo: String): CardType {
        val digits = cardNo.replace("[^\\d]".toRegex(), "")
        // Order matters here: 34 and 37 are tested before 35, and Diners (300–305, 36, 38) before
        // JCB. So "3530..." is JCB while "3056..." is Diners. An empty or unmatched number gives
        // NOT_INITIALIZED.
        return when {
            digits.matches("^3[47].*".toRegex()) -> CardType.AMERICAN_EXPRESS
            digits.matches("^3(0[0-5]|[68]).*".toRegex()) -> CardType.DINERS_CLUB
            digits.matches("^35.*".toRegex()) -> CardType.JCB
            digits.matches("^4.*".toRegex()) -> CardType.VISA
            digits.matches("^(5[1-5]|2[2-7]).*".toRegex()) -> CardType.MASTER_CARD
            digits.matches("^6(011|5).*".toRegex()) -> CardType.DISCOVER
            else -> CardType.NOT_INITIALIZED
        }
    }

    @JvmStatic
    fun getCardTypeImageResId(cardNo: String): Int = when (getCardType(cardNo)) {
        CardType.AMERICAN_EXPRESS -> R.drawable.amex
        CardType.DINERS_CLUB -> R.drawable.diners
        CardType.JCB -> R.drawable.jcb
        CardType.VISA -> R.drawable.visa
        CardType.MASTER_CARD -> R.drawable.mastercard
        CardType.DISCOVER -> R.drawable.discover
        // Unknown numbers get a transparent color instead of a logo.
        CardType.NOT_INITIALIZED -> R.color.transparent
    }

    /**
     * Shows only the last four digits, e.g. "**** **** **** 1234".
     */
    @JvmStatic
    fun getSecretCardNo(cardNo: String): String {
        val digits = cardNo.replace("[^\\d]".toRegex(), "")
        // With fewer than four digits all of them are shown, so "12" gives "**** **** **** 12".
        return "**** **** **** " + digits.takeLast(4)
    }
}
