/*
 * Gson reads Tax from the query reply, and Tax is passed between screens as a Parcelable together
 * with its TaxDetail list.
 */
package tr.com.brisavo.hgs.model.mtvkt

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * One tax or fine to pay: its name, dates, instalment, amount and the id its payment is made by.
 */
data class Tax(
    @SerializedName("vergiAdi")
    val vergiAdi: String = "",
    @SerializedName("duzenlenmeTarihi")
    val duzenlenmeTarihi: String = "",
    @SerializedName("tebligTarihi")
    val tebligTarihi: String = "",
    @SerializedName("vade")
    val vade: String = "",
    @SerializedName("taksitNo")
    val taksitNo: Int = 0,
    @SerializedName("tutar")
    val tutar: Double = 0.0,
    @SerializedName("opSatirOId")
    val opSatirOId: String = "",
    @SerializedName("vergiDetay")
    val vergiDetay: List<TaxDetail> = emptyList()
) : Parcelable {
    /**
     * Reads the eight values in the exact order writeToParcel writes them: four strings, taksitNo
     * as an int, tutar as a double, opSatirOId, then the detail list. Changing one side without
     * the other shifts every later read.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readDouble(),
        parcel.readString()!!,
        parcel.createTypedArrayList(TaxDetail)!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(vergiAdi)
        parcel.writeString(duzenlenmeTarihi)
        parcel.writeString(tebligTarihi)
        parcel.writeString(vade)
        parcel.writeInt(taksitNo)
        parcel.writeDouble(tutar)
        parcel.writeString(opSatirOId)
        // The detail list goes through TaxDetail's creator. The reader asserts it is non-null, so
        // vergiDetay must not be null when written.
        parcel.writeTypedList(vergiDetay)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Tax> {
        override fun createFromParcel(parcel: Parcel): Tax {
            return Tax(parcel)
        }

        override fun newArray(size: Int): Array<Tax?> {
            return arrayOfNulls(size)
        }
    }
}
