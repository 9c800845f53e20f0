/*
 * Holds one entry-and-exit record with its fee, which Gson fills from snake_case JSON keys, and
 * passes it between Android components as a Parcelable. writeToParcel writes all thirteen fields
 * in declaration order, and the Parcel constructor reads them back in that same order, so the two
 * must always change together. CREATOR is what Android calls to rebuild a Record, and it hands off
 * to that constructor.
 */
package tr.com.brisavo.hgs.model.ticket.violation

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class Record(
    @SerializedName("account_no") val accountNo: String?,
    @SerializedName("plate_no") val plateNo: String?,
    @SerializedName("vehicle_class") val vehicleClass: String?,
    @SerializedName("entry_station") val entryStation: String?,
    @SerializedName("entry_date") val entryDate: String?,
    @SerializedName("entry_lane") val entryLane: String?,
    @SerializedName("exit_station") val exitStation: String?,
    @SerializedName("exit_date") val exitDate: String?,
    @SerializedName("exit_lane") val exitLane: String?,
    @SerializedName("fee") val fee: String,
    @SerializedName("highway") val highway: String?,
    @SerializedName("is_approved") val isApproved: Boolean,
    @SerializedName("approved_date") val approvedDate: String?
) : Parcelable {
    /**
     * Reads values by position only. fee is the one non-null string, so a null read there throws
     * through !!. The Boolean comes back from a single byte, where any nonzero value means true.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()!!,
        parcel.readString(),
        parcel.readByte() != 0.toByte(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(accountNo)
        parcel.writeString(plateNo)
        parcel.writeString(vehicleClass)
        parcel.writeString(entryStation)
        parcel.writeString(entryDate)
        parcel.writeString(entryLane)
        parcel.writeString(exitStation)
        parcel.writeString(exitDate)
        parcel.writeString(exitLane)
        parcel.writeString(fee)
        parcel.writeString(highway)
        // Stores the flag as one byte, 1 for true and 0 for false, which the != 0 check on read
        // turns back into the Boolean.
        parcel.writeByte(if (isApproved) 1 else 0)
        parcel.writeString(approvedDate)
    }

    /**
     * Zero means the parcel holds no file descriptors or other special objects.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Record> {
        override fun createFromParcel(parcel: Parcel): Record {
            return Record(parcel)
        }

        /**
         * Android calls this to size arrays of Records, and every slot starts as null.
         */
        override fun newArray(size: Int): Array<Record?> {
            return arrayOfNulls(size)
        }
    }
}
