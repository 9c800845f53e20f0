/*
 * Holds a query result as read by Gson and passes it between screens as a Parcelable. The Parcel
 * constructor must read the six properties in the order writeToParcel writes them. debts go
 * through Debt's creator, and kisiselData goes through PersonalData's class loader.
 */
package tr.com.brisavo.hgs.model.mtvkt

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import tr.com.brisavo.hgs.Constants
import tr.com.brisavo.hgs.model.BaseData

/**
 * The result of an MTV or traffic-ticket query: the owner, the tax office and the debts.
 */
data class MTVResultModel(
    @SerializedName("sorguID")
    val sorguID: Int = 0,
    @SerializedName("vergiDairesi")
    val vergiDairesi: String? = "",
    @SerializedName("vergiDairesiKodu")
    val vergiDairesiKodu: String? = "",
    @SerializedName("borcVar")
    val borcVar: Int = Constants.IS_DEBT_EXIST_FALSE,
    @SerializedName("kisiselData")
    var kisiselData: PersonalData?,
    @SerializedName("borclar")
    var debts: List<Debt>?
) : BaseData(), Parcelable {

    /**
     * True only when borcVar equals IS_DEBT_EXIST_TRUE; the default IS_DEBT_EXIST_FALSE, or any
     * other code, gives false.
     */
    val borcVarMi: Boolean?
        get() = borcVar == Constants.IS_DEBT_EXIST_TRUE

    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readParcelable(PersonalData::class.java.classLoader),
        parcel.createTypedArrayList(Debt)
    )

    /**
     * Writes only these six properties; nothing else of the object goes into the Parcel.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(sorguID)
        parcel.writeString(vergiDairesi)
        parcel.writeString(vergiDairesiKodu)
        parcel.writeInt(borcVar)
        parcel.writeParcelable(kisiselData, flags)
        // A null debts list is written as absent and read back as null by createTypedArrayList.
        parcel.writeTypedList(debts)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MTVResultModel> {
        override fun createFromParcel(parcel: Parcel): MTVResultModel {
            return MTVResultModel(parcel)
        }

        override fun newArray(size: Int): Array<MTVResultModel?> {
            return arrayOfNulls(size)
        }
    }
}
