/*
 * Bundles a CreditCardInfo with six string fields so the object can move between Android
 * components as a Parcelable. writeToParcel flattens the fields in a fixed order. CREATOR rebuilds
 * an instance through the Parcel constructor, which reads them back in that same order.
 */
package tr.com.brisavo.hgs.model.payment.securepaymentmodel

import android.os.Parcel
import android.os.Parcelable
import tr.com.brisavo.hgs.model.local.CreditCardInfo

data class KMPaymentModel(
        val creditCardInfo: CreditCardInfo,
        val userId: String,
        val mail: String,
        val queryType: String,
        val queryText: String,
        val lat: String,
        val long: String
) : Parcelable {
        /**
         * Reads the card first, then the six strings in declaration order, mirroring
         * writeToParcel; reordering either side alone shifts every later field.
         */
        constructor(parcel: Parcel) : this(
                parcel.readParcelable(CreditCardInfo::class.java.classLoader),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
        ) {
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
                // The nested card is written with the caller's flags and read back with
                // CreditCardInfo's class loader.
                parcel.writeParcelable(creditCardInfo, flags)
                parcel.writeString(userId)
                parcel.writeString(mail)
                parcel.writeString(queryType)
                parcel.writeString(queryText)
                parcel.writeString(lat)
                parcel.writeString(long)
        }

        /**
         * Zero declares no file descriptors among the contents.
         */
        override fun describeContents(): Int {
                return 0
        }

        /**
         * Named CREATOR so Android finds the creator under the field name it requires.
         */
        companion object CREATOR : Parcelable.Creator<KMPaymentModel> {
                override fun createFromParcel(parcel: Parcel): KMPaymentModel {
                        return KMPaymentModel(parcel)
                }

                override fun newArray(size: Int): Array<KMPaymentModel?> {
                        return arrayOfNulls(size)
                }
        }
}
