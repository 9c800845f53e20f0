/*
 * Bundles the card, user, HGS id, product, mail, location, price and record name for an HGS
 * payment so it can be written to a Parcel and rebuilt from one. writeToParcel and the Parcel
 * constructor must handle the fields in the same order, and CREATOR is what lets the platform
 * rebuild instances.
 */
package tr.com.brisavo.hgs.model.payment.securepaymentmodel

import android.os.Parcel
import android.os.Parcelable

import tr.com.brisavo.hgs.model.local.CreditCardInfo
import tr.com.brisavo.hgs.model.querybalance.commission.ProductsItem

data class HGSPaymentModel(val cardInfo: CreditCardInfo, val userId: String, val hgsId: String, val productsItem: ProductsItem, val mail:String, val lat:String, val long:String, val price:Double, var recordName:String):Parcelable {
    /**
     * Reads the fields in exactly the order writeToParcel writes them. Reordering either side
     * shifts every later value into the wrong field.
     */
    constructor(parcel: Parcel) : this(
        parcel.readParcelable(CreditCardInfo::class.java.classLoader),
        parcel.readString(),
        parcel.readString(),
        parcel.readParcelable(ProductsItem::class.java.classLoader),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readDouble(),
        parcel.readString()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(cardInfo, flags)
        parcel.writeString(userId)
        parcel.writeString(hgsId)
        parcel.writeParcelable(productsItem, flags)
        parcel.writeString(mail)
        parcel.writeString(lat)
        parcel.writeString(long)
        parcel.writeDouble(price)
        parcel.writeString(recordName)
    }

    /**
     * Returns zero because the object holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<HGSPaymentModel> {
        override fun createFromParcel(parcel: Parcel): HGSPaymentModel {
            return HGSPaymentModel(parcel)
        }

        override fun newArray(size: Int): Array<HGSPaymentModel?> {
            return arrayOfNulls(size)
        }
    }

}
