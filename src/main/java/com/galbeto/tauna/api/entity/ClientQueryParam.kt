/*
 * Describes one request as a URL, method, body, header map and two further string settings, and
 * flattens it into a Parcel. Five fields go through writeString and readString. The header map
 * travels as a single Java-serialized object, so the reading side and the writing side must keep
 * the same field order.
 */
package com.galbeto.tauna.api.entity

import android.os.Parcel
import android.os.Parcelable
import java.util.HashMap

/**
 * @Package  com.galbeto.tauna.api.entity
 */
class ClientQueryParam (
    var queryUrl: String?,
    var queryMethod: String?,
    var queryData: String?,
    var headerMap: HashMap<String, String>?,
    var sendToServer: String?,
    var persistentCookieUrl: String?
): Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ClientQueryParam> = object : Parcelable.Creator<ClientQueryParam> {
            override fun createFromParcel(parcel: Parcel): ClientQueryParam {
                return ClientQueryParam(parcel)
            }

            override fun newArray(size: Int): Array<ClientQueryParam?> {
                return arrayOfNulls(size)
            }
        }
    }

    constructor() : this(null, null, null, null, null, null)

    /**
     * The cast is unchecked because readSerializable returns a plain Serializable. A map written
     * as null comes back as null.
     */
    @Suppress("UNCHECKED_CAST")
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readSerializable() as HashMap<String, String>?,
        parcel.readString(),
        parcel.readString()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(queryUrl)
        parcel.writeString(queryMethod)
        parcel.writeString(queryData)
        // HashMap is Serializable, so the whole map is written in this one call.
        parcel.writeSerializable(headerMap)
        parcel.writeString(sendToServer)
        parcel.writeString(persistentCookieUrl)
    }

    override fun describeContents(): Int {
        return 0
    }
}
