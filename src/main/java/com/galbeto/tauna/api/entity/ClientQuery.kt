/*
 * Bundles a token, callback URL, method and data with a list of ClientQueryParam entries so they
 * can be passed in a Parcel. The Parcel constructor reads the fields in exactly the order
 * writeToParcel writes them, and it restores the nested list with ClientQueryParam's CREATOR.
 */
package com.galbeto.tauna.api.entity

import android.os.Parcel
import android.os.Parcelable

/**
 * @Package  com.galbeto.tauna.api.entity
 */
class ClientQuery (
    var token: String?,
    var callbackUrl: String?,
    var callbackMethod: String?,
    var callbackData: String?,
    var clientQueryParamList: MutableList<ClientQueryParam>?)
    : Parcelable{
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ClientQuery> = object : Parcelable.Creator<ClientQuery> {
            override fun createFromParcel(parcel: Parcel): ClientQuery {
                return ClientQuery(parcel)
            }

            override fun newArray(size: Int): Array<ClientQuery?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Every field starts as null, and each null value is kept through parcelling.
     */
    constructor() : this(null, null, null, null, null)

    /**
     * The read order must match writeToParcel: four strings, then the typed list. Swapping any two
     * strings would put values into the wrong properties without raising an error.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.createTypedArrayList(ClientQueryParam.CREATOR)) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(token)
        parcel.writeString(callbackUrl)
        parcel.writeString(callbackMethod)
        parcel.writeString(callbackData)
        parcel.writeTypedList(clientQueryParamList)
    }

    override fun describeContents(): Int {
        return 0
    }
}
