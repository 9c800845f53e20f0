package tr.com.brisavo.hgs.datatype

interface Pageable {

    fun getDEFAULT_PAGE_START(): Int {
        return 1
    }

    fun onNextPage()


    fun notifyItemRangeInserted(startPosition: Int, count: Int)

}
