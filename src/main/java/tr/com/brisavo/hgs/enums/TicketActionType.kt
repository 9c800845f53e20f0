/*
 * Five ticket action kinds as plain enum constants carrying no data.
 */
package tr.com.brisavo.hgs.enums

enum class TicketActionType {
    BALANCE_HISTORY, BALANCE_MOVEMENTS, VIOLATIONS, LOAD_BALANCE,
    TICKET_DETAIL
}
