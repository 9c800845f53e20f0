/*
 * Models one tag record from a JSON response, with Gson mapping the SerializedName keys, and lets
 * it pass between Android components as a Parcelable. The parcel constructor and writeToParcel
 * must keep the same field order. getBalance formats the balance for display.
 */
package tr.com.brisavo.hgs.model.ticket

import android.content.Context
import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import tr.com.brisavo.hgs.R

data class TagsItem(

	@SerializedName("is_passive")
	val isPassive: Boolean = false,

	@SerializedName("created_at")
	val createdAt: String = "",

	@SerializedName("product_status")
	val productStatus: String = "",

	@SerializedName("plate")
	val plate: String = "",

	@SerializedName("product_no")
	val productNo: String = "",

	@SerializedName("account_no")
	val accountNo: Int = 0,

	@SerializedName("balance_price")
	val balancePrice: String,

	@SerializedName("watch_status")
	val watchStatus: Int = 0,

	@SerializedName("balance")
	val balance: String?,

	@SerializedName("updated_at")
	val updatedAt: String = "",

	@SerializedName("user_id")
	val userId: String = "",

	@SerializedName("nickname")
	val nickname: String = "",

	@SerializedName("id")
	val id: Int = 0,

	@SerializedName("balance_check")
	val balanceCheck: Boolean = false,

	@SerializedName("warning")
	val warning: String? = null
) : Parcelable {
	/**
	 * Reads fields in exactly the order writeToParcel writes them; reordering either side shifts
	 * every later value, such as an Int read where a String was written.
	 */
	constructor(parcel: Parcel) : this(
		parcel.readByte() != 0.toByte(),
		parcel.readString(),
		parcel.readString(),
		parcel.readString(),
		parcel.readString(),
		parcel.readInt(),
		parcel.readString(),
		parcel.readInt(),
		parcel.readString(),
		parcel.readString(),
		parcel.readString(),
		parcel.readString(),
		parcel.readInt(),
		parcel.readByte() != 0.toByte(),
		parcel.readString()
	) {
	}

	override fun writeToParcel(parcel: Parcel, flags: Int) {
		// Booleans travel as one byte, 1 for true and 0 for false; the reader treats any nonzero
		// byte as true.
		parcel.writeByte(if (isPassive) 1 else 0)
		parcel.writeString(createdAt)
		parcel.writeString(productStatus)
		parcel.writeString(plate)
		parcel.writeString(productNo)
		parcel.writeInt(accountNo)
		parcel.writeString(balancePrice)
		parcel.writeInt(watchStatus)
		parcel.writeString(balance)
		parcel.writeString(updatedAt)
		parcel.writeString(userId)
		parcel.writeString(nickname)
		parcel.writeInt(id)
		parcel.writeByte(if (balanceCheck) 1 else 0)
		parcel.writeString(warning)
	}

	override  fun describeContents(): Int {
		return 0
	}

	/**
	 * Fills the price_text_string resource with the raw balance, or with "-" when balance is null,
	 * so a missing balance still shows in the price layout.
	 */
	fun getBalance(context: Context) : String {
		return if (balance == null)
			String.format(context.getString(R.string.price_text_string),"-")
		else
			String.format(context.getString(R.string.price_text_string),balance)
	}

	/**
	 * True for any non-null warning, including an empty string.
	 */
	val isWarningExists: Boolean get() {
		return warning != null
	}

	/**
	 * Naming the companion CREATOR exposes the static CREATOR field that Android's Parcelable
	 * mechanism looks up to rebuild instances.
	 */
	companion object CREATOR : Parcelable.Creator<TagsItem> {
		override fun createFromParcel(parcel: Parcel): TagsItem {
			return TagsItem(parcel)
		}

		/**
		 * Every slot of the returned array is null.
		 */
		override fun newArray(size: Int): Array<TagsItem?> {
			return arrayOfNulls(size)
		}
	}
}
