/*
 * Describes a user as a BaseData subtype, so ResponseData.getData can build it from a reply's data
 * object.
 */
package tr.com.brisavo.hgs.model

import com.google.gson.annotations.SerializedName

/**
 * Note the key mapping: userId reads usernum_id, while userName reads user_id.
 */
data class User(
    @SerializedName("usernum_id") var userId: String,
    @SerializedName("user_id") var userName: String,
    @SerializedName("name") var name: String,
    @SerializedName("surname") var surname: String,
    @SerializedName("email") var email: String,
    @SerializedName("tc") var tc: String,
    @SerializedName("gender") var gender: String
) : BaseData() {
    override fun toString(): String {
        return "User(userId='$userId', userName='$userName', name='$name', surname='$surname', email='$email', tc='$tc', gender='$gender')"
    }
}
