/*
 * Balance query response that extends BaseData and carries a nullable product list under
 * "products". It is Parcelable so it can pass between Android components. Only the product list
 * goes into the parcel, so any state held by BaseData is neither written nor restored.
 */
package tr.com.brisavo.hgs.model.querybalance

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import tr.com.brisavo.hgs.model.BaseData

data class QueryBalanceModel(
    @SerializedName("products")
    val products: List<Product>?
) : BaseData(), Parcelable {
    /**
     * Rebuilds the list through Product's CREATOR and passes nothing to BaseData.
     */
    constructor(parcel: Parcel) : this(
        parcel.createTypedArrayList(Product)
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeTypedList(products)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<QueryBalanceModel> {
        override fun createFromParcel(parcel: Parcel): QueryBalanceModel {
            return QueryBalanceModel(parcel)
        }

        override fun newArray(size: Int): Array<QueryBalanceModel?> {
            return arrayOfNulls(size)
        }
    }
}
