package tr.com.brisavo.hgs.util

import java.util.Calendar

object TimeUtil {

    private const val CARD_YEAR_COUNT = 15
    private const val MTV_YEAR_COUNT = 5

    /**
     * Seconds since the epoch.
     */
    @JvmStatic
    fun getTimestamp(): Long = System.currentTimeMillis() / 1000

    @JvmStatic
    fun getYearNow(): Int = Calendar.getInstance().get(Calendar.YEAR)

    /**
     * 1 for January.
     */
    @JvmStatic
    fun getMonthNow(): Int = Calendar.getInstance().get(Calendar.MONTH) + 1

    /**
     * The label first (it stands for "no year chosen"), then this year and the years after it.
     */
    @JvmStatic
    fun getYearsArrayForCCard(yearLabel: String): Array<String> =
            arrayOf(yearLabel) + Array(CARD_YEAR_COUNT) { (getYearNow() + it).toString() }

    /**
     * This year and the years before it, newest first; the label names the spinner and is not an
     * entry, as each entry goes into the query.
     */
    @JvmStatic
    fun getYearsArrayForMTV(yearLabel: String): Array<String> =
            Array(MTV_YEAR_COUNT) { (getYearNow() - it).toString() }
}
