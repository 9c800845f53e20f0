/*
 * Carries the owner's plate, name, and identity or tax numbers from the query reply, and writes
 * them to a Parcel as four strings in a fixed order.
 */
package tr.com.brisavo.hgs.model.mtvkt

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * The vehicle owner of a query result.
 */
data class PersonalData(
    @SerializedName("plaka")
    var plaka: String = "",
    @SerializedName("adSoyad")
    var adSoyad: String = "",
    @SerializedName("tckn")
    var tckn: String = "",
    @SerializedName("vkno")
    var vkno: String = ""
) : Parcelable {
    /**
     * Reads the strings in the order writeToParcel writes them; a null one throws, so the
     * properties must stay non-null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(plaka)
        parcel.writeString(adSoyad)
        parcel.writeString(tckn)
        parcel.writeString(vkno)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PersonalData> {
        override fun createFromParcel(parcel: Parcel): PersonalData {
            return PersonalData(parcel)
        }

        override fun newArray(size: Int): Array<PersonalData?> {
            return arrayOfNulls(size)
        }
    }
}
