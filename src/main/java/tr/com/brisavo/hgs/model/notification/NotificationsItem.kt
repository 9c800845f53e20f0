/*
 * One notification from the server. Gson fills it from the _id, title, content, created_at and
 * is_read keys, and it is passed between screens as a Parcelable.
 */
package tr.com.brisavo.hgs.model.notification

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class NotificationsItem(
    @SerializedName("_id")
    val id: String,
    @SerializedName("title")
    val title: String?,
    @SerializedName("content")
    val content: String?,
    @SerializedName("created_at")
    val createdAt: String?,
    @SerializedName("is_read")
    val isRead: Boolean
) : Parcelable {
    /**
     * Reads in the order writeToParcel writes: id, which must be non-null or the read throws, then
     * the three nullable strings, then isRead as a byte where nonzero means true.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readByte() != 0.toByte()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(title)
        parcel.writeString(content)
        parcel.writeString(createdAt)
        parcel.writeByte(if (isRead) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<NotificationsItem> {
        override fun createFromParcel(parcel: Parcel): NotificationsItem {
            return NotificationsItem(parcel)
        }

        override fun newArray(size: Int): Array<NotificationsItem?> {
            return arrayOfNulls(size)
        }
    }
}
