/*
 * Names eight profile-area destinations and actions, from the main profile to login.
 */
package tr.com.brisavo.hgs.adapter

enum class ProfilFragmentType {
    PROFILE_MAIN,
    PROFILE_DETAILS,
    CREDIT_CARDS,
    NOTIFICATIONS_MANAGEMENT,
    SUPPORT,
    SETTINGS,
    LOGOUT,
    LOGIN
}
