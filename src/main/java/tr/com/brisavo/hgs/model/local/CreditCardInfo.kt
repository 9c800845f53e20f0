/*
 * Holds a saved credit card's details and the flag marking it as the chosen card. It can be filled
 * from JSON by Gson or passed between Android components as a Parcelable. The Parcel constructor
 * reads fields in exactly the order writeToParcel writes them, and CREATOR connects the two.
 */
package tr.com.brisavo.hgs.model.local

import android.os.Parcel
import android.os.Parcelable

data class CreditCardInfo(
    @com.google.gson.annotations.SerializedName("card_owner") var cardOwner: String,
    @com.google.gson.annotations.SerializedName("card_no") var cardNo: String,
    @com.google.gson.annotations.SerializedName("card_name") var cardName: String,
    @com.google.gson.annotations.SerializedName("card_exp_month") var month: String,
    @com.google.gson.annotations.SerializedName("card_exp_year") var year: String,
    @com.google.gson.annotations.SerializedName("ccv") var CCV: String,
    @com.google.gson.annotations.SerializedName("record_name") var cardRecordName: String,
    @com.google.gson.annotations.SerializedName("is_selected") var isSelected : Boolean
    ) : Parcelable {
    /**
     * Reads the seven strings and then the flag in the same order writeToParcel writes them. Any
     * change to that order must be made in both places. The !! throws if the parcel holds a null
     * string.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readByte() != 0.toByte()
    ) {
    }

    override fun toString(): String {
        return "CreditCardInfo(cardOwner='$cardOwner', cardNo='$cardNo', cardName='$cardName', month='$month', year='$year', CCV='$CCV', cardRecordName='$cardRecordName', isSelected=$isSelected)"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(cardOwner)
        parcel.writeString(cardNo)
        parcel.writeString(cardName)
        parcel.writeString(month)
        parcel.writeString(year)
        parcel.writeString(CCV)
        parcel.writeString(cardRecordName)
        // Parcel has no boolean writer, so the flag is stored as the byte 1 or 0. The constructor
        // reads any nonzero byte back as true.
        parcel.writeByte(if (isSelected) 1 else 0)
    }

    /**
     * Returns 0 because the object holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds this creator through the static CREATOR field, so the companion object must
     * keep this name.
     */
    companion object CREATOR : Parcelable.Creator<CreditCardInfo> {
        override fun createFromParcel(parcel: Parcel): CreditCardInfo {
            return CreditCardInfo(parcel)
        }

        override fun newArray(size: Int): Array<CreditCardInfo?> {
            return arrayOfNulls(size)
        }
    }

}
