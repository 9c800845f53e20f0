/*
 * A debt wraps one Tax with two list flags and can be passed in a Parcel.
 */
package tr.com.brisavo.hgs.model.mtvkt

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * A debt of a query result and whether it is selected for payment and expanded in the list.
 */
data class Debt(
    @SerializedName("vergi")
    val tax: Tax,
    var isSelected: Boolean = false,
    var isExpanded: Boolean = false
) : Parcelable {
    /**
     * Reads in the order writeToParcel writes: tax first, then isSelected and isExpanded as bytes,
     * where any nonzero byte means true. A null tax throws.
     */
    constructor(parcel: Parcel) : this(
        parcel.readParcelable(Tax::class.java.classLoader)!!,
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(tax, flags)
        parcel.writeByte(if (isSelected) 1 else 0)
        parcel.writeByte(if (isExpanded) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Lets Android rebuild Debt objects and arrays from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<Debt> {
        override fun createFromParcel(parcel: Parcel): Debt {
            return Debt(parcel)
        }

        override fun newArray(size: Int): Array<Debt?> {
            return arrayOfNulls(size)
        }
    }
}
