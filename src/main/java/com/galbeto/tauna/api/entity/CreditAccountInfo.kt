/*
 * Holds one user's credit account details in nullable mutable fields and carries them across
 * Android Parcels; it is also Serializable. The Parcel constructor reads values back in exactly
 * the order writeToParcel writes them, and CREATOR sends the framework to that constructor, so
 * adding or moving a field means changing both together.
 */
package com.galbeto.tauna.api.entity

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable
import java.math.BigDecimal

data class CreditAccountInfo(
    var userId: Long? = null,
    var name: String? = null,
    var idCard: String? =null,
    var isVerified: String? = null,
    var creditAmount: BigDecimal? = null,
    var idCardUrlOne: String? = null,
    var idCardUrlTwo: String? = null,
    var isAgreeDeposit: String? = null,
    var isExistLoanAccount: String? = null,
    var defaultExpressComCode: String? = null,
    var defaultExpressComName: String? = null
): Parcelable, Serializable {
	// this constructor used by android framework for parcel object
	constructor(source: Parcel) : this(
			source.readValue(Long::class.java.classLoader) as Long?,
			source.readString(),
			source.readString(),
			source.readString(),
			source.readSerializable() as BigDecimal?,
			source.readString(),
			source.readString(),
			source.readString(),
			source.readString(),
			source.readString(),
			source.readString()
	)

	override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
		// writeValue keeps a null userId distinct from any number; the constructor reads it back
		// with readValue and casts it to Long?.
		writeValue(userId)
		writeString(name)
		writeString(idCard)
		writeString(isVerified)
		// BigDecimal has no Parcel primitive, so it goes through Java serialization and comes back
		// via readSerializable.
		writeSerializable(creditAmount)
		writeString(idCardUrlOne)
		writeString(idCardUrlTwo)
		writeString(isAgreeDeposit)
		writeString(isExistLoanAccount)
		writeString(defaultExpressComCode)
		writeString(defaultExpressComName)
	}

	override fun describeContents() = 0

	companion object {
		// this field used by android framework for parcel object
		@JvmField
		val CREATOR: Parcelable.Creator<CreditAccountInfo> = object : Parcelable.Creator<CreditAccountInfo> {
			override fun createFromParcel(source: Parcel): CreditAccountInfo = CreditAccountInfo(source)
			override fun newArray(size: Int): Array<CreditAccountInfo?> = arrayOfNulls(size)
		}
	}
}
