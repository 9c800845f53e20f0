/*
 * Pairs a login flag with a nested User, and is built as a BaseData subtype from a reply's data.
 */
package tr.com.brisavo.hgs.model

import com.google.gson.annotations.SerializedName

data class UserData(
    @SerializedName("logged_in") var isLoggedIn: Boolean,
    @SerializedName("user") var user: User
) : BaseData() {
    override fun toString(): String {
        return "User(isLoggedIn=$isLoggedIn, user=$user)"
    }
}
