/*
 * Holds the payment details returned for an order as nullable strings and makes them Parcelable so
 * they can travel between Android components in an Intent or Bundle. Each field is written to and
 * read from the Parcel by position, so writeToParcel and the Parcel constructor must keep the same
 * field order.
 */
package com.galbeto.tauna.api.entity

import android.os.Parcel
import android.os.Parcelable
import kotlin.jvm.JvmField

/**
 * 支付信息
 */
data class PayInfo(
        /**
         * 支付ID
         */
        var payId: String? = null,
        /**
         * 交易号
         */
        var tradeNo: String? = null,
        /**
         * 请求参数
         */
        var requestParam: String? = null,
        var sqAccountName: String? = null,
        /**
         * 应付金额
         */
        var totalAmount: String? = null,
        /**
         * 剩余金额
         */
        var leftFee: String? = null,
        var payUrl: String? = null,
        var appid: String? = null,
        var partnerid: String? = null,
        var prepayid: String? = null,
        var packageValue: String? = null,
        var noncestr: String? = null,
        var timestamp: String? = null,
        var sign: String? = null,
        var payParam: String? = null,
        var payHtml: String? = null,
        var basePayUrl: String? = null) : Parcelable {
    /**
     * Reads 17 strings back in the exact order writeToParcel wrote them and passes them
     * positionally to the primary constructor; a field added or moved in only one place shifts
     * every later value into the wrong property.
     */
    constructor(source: Parcel) : this(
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
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString()
    )

    /**
     * Writes every property in declaration order; a null property is written as null and read back
     * as null.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(payId)
        writeString(tradeNo)
        writeString(requestParam)
        writeString(sqAccountName)
        writeString(totalAmount)
        writeString(leftFee)
        writeString(payUrl)
        writeString(appid)
        writeString(partnerid)
        writeString(prepayid)
        writeString(packageValue)
        writeString(noncestr)
        writeString(timestamp)
        writeString(sign)
        writeString(payParam)
        writeString(payHtml)
        writeString(basePayUrl)
    }

    /**
     * Zero means the contents carry no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PayInfo> = object : Parcelable.Creator<PayInfo> {
            override fun createFromParcel(source: Parcel): PayInfo {
                return PayInfo(source)
            }

            // Returns an empty array of the requested size for the framework to fill.
            override fun newArray(size: Int): Array<PayInfo?> {
                return arrayOfNulls(size)
            }
        }
    }
}
