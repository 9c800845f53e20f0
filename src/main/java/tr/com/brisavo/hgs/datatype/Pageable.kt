/*
 * Contract for paged loading, where pages are numbered from one unless an implementer overrides
 * the start.
 */
package tr.com.brisavo.hgs.datatype

interface Pageable {

    val DEFAULT_PAGE_START: Int
        get() = 1

    fun onNextPage()


    fun notifyItemRangeInserted(startPosition: Int, count: Int)

}
