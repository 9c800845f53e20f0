/*
 * Lists the two kinds of identity an owner can be looked up by.
 */
package tr.com.brisavo.hgs.model.local

enum class QueryType {
    REEL_PERSON,
    LEGAL_ENTITY,
}
