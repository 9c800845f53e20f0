/*
 * Carries just user_id, read from a reply's data through getData.
 */
package tr.com.brisavo.hgs.model

import com.google.gson.annotations.SerializedName

data class UserRegisterResponseData(
    @SerializedName("user_id") var userId: String
) : BaseData()
