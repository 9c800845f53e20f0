/*
 * Pairs a Boolean status with a message; both fields are mutable.
 */
package tr.com.brisavo.hgs.model

data class VersionCondtrolModel(
    var status: Boolean,
    var message: String
)
