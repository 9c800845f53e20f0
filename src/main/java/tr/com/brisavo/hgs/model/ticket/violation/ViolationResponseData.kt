/*
 * Carries one page of Records from a paged reply: the overall total, the page count, the current
 * page number and that page's list. The class extends BaseData and is also Parcelable. The Parcel
 * constructor reads three ints and then a typed list in exactly the order writeToParcel writes
 * them.
 */
package tr.com.brisavo.hgs.model.ticket.violation

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

import tr.com.brisavo.hgs.model.BaseData

data class ViolationResponseData(
    @SerializedName("total") val total: Int,
    @SerializedName("total_page") var totalPage: Int,
    @SerializedName("page") var page: Int,
    @SerializedName("records") val records: ArrayList<Record>,
) : BaseData(), Parcelable {
    /**
     * createTypedArrayList rebuilds each element through Record.CREATOR, and the !! throws if a
     * null list comes back.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.createTypedArrayList(Record.CREATOR)!!
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(total)
        parcel.writeInt(totalPage)
        parcel.writeInt(page)
        // writeTypedList writes the size and then each Record through its own writeToParcel, which
        // is the layout createTypedArrayList reads.
        parcel.writeTypedList(records)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ViolationResponseData> {
        override fun createFromParcel(parcel: Parcel): ViolationResponseData {
            return ViolationResponseData(parcel)
        }

        override fun newArray(size: Int): Array<ViolationResponseData?> {
            return arrayOfNulls(size)
        }
    }
}
