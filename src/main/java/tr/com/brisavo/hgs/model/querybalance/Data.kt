/*
 * Holds the nullable product list from the JSON "products" key and makes it Parcelable, writing
 * the list as typed Product entries.
 */
package tr.com.brisavo.hgs.model.querybalance

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class Data(
    @SerializedName("products")
    val products: List<Product>?
) : Parcelable {
    /**
     * The Product CREATOR rebuilds each entry, so this read must mirror writeTypedList in
     * writeToParcel.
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

    companion object CREATOR : Parcelable.Creator<Data> {
        override fun createFromParcel(parcel: Parcel): Data {
            return Data(parcel)
        }

        override fun newArray(size: Int): Array<Data?> {
            return arrayOfNulls(size)
        }
    }
}
