package tr.com.brisavo.hgs.util

object Util {

    /**
     * Luhn check of a card number made of digits only.
     */
    @JvmStatic
    fun checkLuhn(cardNo: String): Boolean {
        if (cardNo.isEmpty() || !cardNo.all { it.isDigit() }) return false
        var sum = 0
        for (i in cardNo.indices) {
            var digit = cardNo[cardNo.length - 1 - i] - '0'
            if (i % 2 == 1) {
                digit *= 2
                if (digit > 9) digit -= 9
            }
            sum += digit
        }
        return sum % 10 == 0
    }
}
