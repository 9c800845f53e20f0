/*
 * Gson reads each amount from the commission reply, and isSelected also marks the one the user
 * picked. It goes into a Parcel as id, price, commission and the selection flag, in that order.
 */
package tr.com.brisavo.hgs.model.querybalance.commission

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * A loadable amount: the price and the service fee (commission) charged on it.
 */
data class ProductsItem(
    @SerializedName("id")
    val id: Int = 0,
    @SerializedName("price")
    val price: Int = 0,
    @SerializedName("commission")
    val commission: Double = 0.0,
    @SerializedName("is_selected")
    var isSelected: Boolean = false
) : Parcelable {
    /**
     * Reads in the same order writeToParcel writes; the flag is a byte, 1 for selected and 0
     * otherwise.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt(),
        parcel.readDouble(),
        parcel.readByte() != 0.toByte()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeInt(price)
        parcel.writeDouble(commission)
        parcel.writeByte(if (isSelected) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ProductsItem> {
        override fun createFromParcel(parcel: Parcel): ProductsItem {
            return ProductsItem(parcel)
        }

        override fun newArray(size: Int): Array<ProductsItem?> {
            return arrayOfNulls(size)
        }
    }
}
