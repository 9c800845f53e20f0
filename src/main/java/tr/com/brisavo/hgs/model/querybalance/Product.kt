/*
 * Describes one product from a balance query, with Gson mapping snake_case keys and Parcelable
 * carrying it between Android components. The Parcel constructor must read fields in exactly the
 * order and types that writeToParcel writes them: one byte, one string, one int, four strings,
 * then one int. If the two drift apart, later fields read shifted values.
 */
package tr.com.brisavo.hgs.model.querybalance

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class Product(
    @SerializedName("is_favorite")
    var isFavorite: Boolean = false,
    @SerializedName("balance")
    val balance: String?,
    @SerializedName("vehicle_class")
    val vehicleClass: Int = 0,
    @SerializedName("product_status")
    val productStatus: String? = "",
    @SerializedName("warning")
    val warning: String? = "",
    @SerializedName("plate_number")
    val plateNumber: String? = "",
    @SerializedName("product_no")
    val productNo: String? = "",
    @SerializedName("list_status")
    val listStatus: Int = 0
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readByte() != 0.toByte(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeByte(if (isFavorite) 1 else 0)
        parcel.writeString(balance)
        parcel.writeInt(vehicleClass)
        parcel.writeString(productStatus)
        parcel.writeString(warning)
        parcel.writeString(plateNumber)
        parcel.writeString(productNo)
        // A new field needs a write here and a read at the same position in the Parcel
        // constructor.
        parcel.writeInt(listStatus)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Product> {
        override fun createFromParcel(parcel: Parcel): Product {
            return Product(parcel)
        }

        override fun newArray(size: Int): Array<Product?> {
            return arrayOfNulls(size)
        }
    }
}
