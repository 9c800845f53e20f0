/*
 * Bundles a CreditCardInfo, an int id, a list of string ids, an email and a double amount as a
 * Parcelable. writeToParcel and the Parcel constructor must handle the fields in the same order,
 * int, list, string, double, so that CREATOR rebuilds an equal object.
 */
package tr.com.brisavo.hgs.model.payment.securepaymentmodel

import android.os.Parcel
import android.os.Parcelable
import tr.com.brisavo.hgs.model.local.CreditCardInfo

data class MTVPaymentModel(
        val creditCardInfo: CreditCardInfo,
        val queryId: Int,
        val borcIds: List<String>,
        val email: String,
        val price: Double
) : Parcelable {
        /**
         * Each read matches the type of its write; a mismatch misreads every later field.
         */
        constructor(parcel: Parcel) : this(
                parcel.readParcelable(CreditCardInfo::class.java.classLoader),
                parcel.readInt(),
                parcel.createStringArrayList(),
                parcel.readString(),
                parcel.readDouble()

        ) {
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeParcelable(creditCardInfo, flags)
                parcel.writeInt(queryId)
                // Pairs with createStringArrayList on read, so the list comes back as a new
                // ArrayList.
                parcel.writeStringList(borcIds)
                parcel.writeString(email)
                parcel.writeDouble(price)
        }

        override fun describeContents(): Int {
                return 0
        }

        /**
         * CREATOR is the field name Android requires for the creator.
         */
        companion object CREATOR : Parcelable.Creator<MTVPaymentModel> {
                override fun createFromParcel(parcel: Parcel): MTVPaymentModel {
                        return MTVPaymentModel(parcel)
                }

                override fun newArray(size: Int): Array<MTVPaymentModel?> {
                        return arrayOfNulls(size)
                }
        }
}
