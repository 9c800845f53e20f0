/*
 * Holds one tax line (code, name, amount and main flag) that Gson fills from the annotated JSON
 * keys and Android passes between components as a Parcelable. The secondary constructor reads
 * fields in exactly the order writeToParcel writes them, so both must change together.
 */
package tr.com.brisavo.hgs.model.mtvkt

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class TaxDetail(
    @SerializedName("vergiKod")
    @Expose
    var vergiKod: String,
    @SerializedName("name")
    @Expose
    var name: String,
    @SerializedName("tutar")
    @Expose
    var tutar: Double,
    @SerializedName("isMain")
    @Expose
    var isMain: Boolean
) : Parcelable {
    /**
     * A null string in the parcel makes the !! throw a NullPointerException.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readDouble(),
        parcel.readByte() != 0.toByte()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(vergiKod)
        parcel.writeString(name)
        parcel.writeDouble(tutar)
        // Written as 1 or 0; the constructor treats any nonzero byte as true.
        parcel.writeByte(if (isMain) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TaxDetail> {
        override fun createFromParcel(parcel: Parcel): TaxDetail {
            return TaxDetail(parcel)
        }

        override fun newArray(size: Int): Array<TaxDetail?> {
            return arrayOfNulls(size)
        }
    }
}
