/*
 * Gson reads or writes a single order_id key as a nullable, mutable string.
 */
package tr.com.brisavo.hgs.model.km

import com.google.gson.annotations.SerializedName

data class OrderId(
            @SerializedName("order_id")
            var orderId : String?
         )
