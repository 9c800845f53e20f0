/*
 * Commission reply: the success and has_error flags, the err_msg text and the loadable amounts.
 * products is null when absent.
 */
package tr.com.brisavo.hgs.model.querybalance.commission

import com.google.gson.annotations.SerializedName

data class HGSCommission(
    @SerializedName("success")
    val success: Boolean = false,
    @SerializedName("has_error")
    val hasError: Boolean = false,
    @SerializedName("err_msg")
    val errorMessage: String? = "",
    @SerializedName("products")
    val products: List<ProductsItem>?
)
