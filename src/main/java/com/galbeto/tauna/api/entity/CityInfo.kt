/*
 * Holds a city's id, name and first letter so it can be sent through a Parcel or serialized, using
 * the same matched read and write order as BankInfo.
 */
package com.galbeto.tauna.api.entity

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

data class CityInfo(
    var cityId: Long? = null,
    var cityName: String? = null,
    var firstLetter: String? = null
) : Parcelable, Serializable {

    /**
     * Must mirror writeToParcel: cityId is read through readValue so that null survives, then the
     * two strings follow in order.
     */
    constructor(source: Parcel) : this(
        source.readValue(Long::class.java.classLoader) as Long?,
        source.readString(),
        source.readString()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeValue(cityId)
        dest.writeString(cityName)
        dest.writeString(firstLetter)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CityInfo> = object : Parcelable.Creator<CityInfo> {
            override fun createFromParcel(source: Parcel): CityInfo {
                return CityInfo(source)
            }

            override fun newArray(size: Int): Array<CityInfo?> {
                return arrayOfNulls(size)
            }
        }
    }
}
