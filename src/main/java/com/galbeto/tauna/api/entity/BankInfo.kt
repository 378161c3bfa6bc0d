/*
 * Holds one bank card record with nullable fields, where limits and yes/no flags are kept as
 * strings, so it can be passed between Android components through a Parcel or stored through Java
 * serialization. The Parcel constructor and writeToParcel form a pair that must handle the same
 * fields in the same order. CREATOR is what the framework calls to rebuild an instance from a
 * Parcel.
 */
package com.galbeto.tauna.api.entity

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

data class BankInfo(
    var id: Long? = null,
    var perTimeAmount: String? = null,
    var perDayAmount: String? = null,
    var perMonthAmount: String? = null,
    var remark: String? = null,
    var bankImage: String? = null,
    var cardNo: String? = null,
    var bankName: String? = null,
    var sqCardType: String? = null,
    var bankCity: String? = null,
    var bankProvince: String? = null,
    var bindMobile: String? = null,
    var isWithdrawVerified: String? = null,
    var verifyFlowInstanceId: Long? = null,
    var isWithdrawDefault: String? = null,
    var verifyFlowStatus: String? = null,
    var cardType: String? = null,
    var noAgree: String? = null,
    var isDefault: String? = null,
    var idNo: String? = null,
    var acctName: String? = null,
    var isBindYee: String? = null
) : Parcelable, Serializable {

    /**
     * Reads fields in exactly the order writeToParcel writes them. The two Long? fields use
     * readValue so that a null id comes back as null. Adding, removing or reordering a property
     * needs the same change in both methods, or every later field is shifted.
     */
    constructor(source: Parcel) : this(
        source.readValue(Long::class.java.classLoader) as Long?,
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readValue(Long::class.java.classLoader) as Long?,
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // writeValue records a type tag with the value, so both null and a Long round-trip.
        // writeString could not carry this field.
        dest.writeValue(id)
        dest.writeString(perTimeAmount)
        dest.writeString(perDayAmount)
        dest.writeString(perMonthAmount)
        dest.writeString(remark)
        dest.writeString(bankImage)
        dest.writeString(cardNo)
        dest.writeString(bankName)
        dest.writeString(sqCardType)
        dest.writeString(bankCity)
        dest.writeString(bankProvince)
        dest.writeString(bindMobile)
        dest.writeString(isWithdrawVerified)
        // This is the second Long, fourteenth in both sequences. Moving it in only one place would
        // misalign the seven strings after it.
        dest.writeValue(verifyFlowInstanceId)
        dest.writeString(isWithdrawDefault)
        dest.writeString(verifyFlowStatus)
        dest.writeString(cardType)
        dest.writeString(noAgree)
        dest.writeString(isDefault)
        dest.writeString(idNo)
        dest.writeString(acctName)
        dest.writeString(isBindYee)
    }

    /**
     * Zero declares that the parcel carries no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BankInfo> = object : Parcelable.Creator<BankInfo> {
            override fun createFromParcel(source: Parcel): BankInfo {
                return BankInfo(source)
            }

            // Returns an array of nulls of the requested size for the framework to fill.
            override fun newArray(size: Int): Array<BankInfo?> {
                return arrayOfNulls(size)
            }
        }
    }
}
