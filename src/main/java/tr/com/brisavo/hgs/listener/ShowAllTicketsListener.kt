/*
 * Callback asking to show all tickets, with a flag for showing a message.
 */
package tr.com.brisavo.hgs.listener

interface ShowAllTicketsListener {
    fun onShowAll(showMessage: Boolean)
}
