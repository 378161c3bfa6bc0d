/*
 * Carries a token, page content and callback data back across a Parcel. All three strings are
 * written with writeString and read in the same order, so null values survive the round trip.
 */
package com.galbeto.tauna.api.entity

import android.os.Parcel
import android.os.Parcelable

/**
 * @Package  com.galbeto.tauna.api.entity
 */
class ClientResponse (
    var token: String?,
    var pageContent: String?,
    var callbackData: String?)
    : Parcelable{
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ClientResponse> = object : Parcelable.Creator<ClientResponse> {
            override fun createFromParcel(parcel: Parcel): ClientResponse {
                return ClientResponse(parcel)
            }

            override fun newArray(size: Int): Array<ClientResponse?> {
                return arrayOfNulls(size)
            }
        }
    }

    constructor() : this(null, null, null)

    /**
     * A new field must be added at the same position here and in writeToParcel. Otherwise the
     * strings read after it shift into the wrong properties.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(token)
        parcel.writeString(pageContent)
        parcel.writeString(callbackData)
    }

    override fun describeContents(): Int {
        return 0
    }
}
