/*
 * Gson-mapped error fields shared by API response models.
 */
package tr.com.brisavo.hgs.model

import com.google.gson.annotations.SerializedName

abstract class BaseData {
    /**
     * Gson sets fields reflectively, so the private setters still let deserialization fill them.
     */
    @SerializedName("err_code")
    var errorCode: Int = 0
        private set

    @SerializedName("err_msg")
    val errorMessage: String = ""

    @SerializedName("err_level")
    val errorLevel: String = ""

    @SerializedName("has_error")
    var hasError: Boolean = false
        private set
}
