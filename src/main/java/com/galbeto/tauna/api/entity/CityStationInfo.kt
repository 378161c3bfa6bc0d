/*
 * Holds a nullable list of CityInfo entries so it can travel in an Android Parcel or through Java
 * serialization. The list is the only state written, and reading it back rebuilds each entry
 * through CityInfo's own CREATOR.
 */
package com.galbeto.tauna.api.entity

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

/**
 * @Package  com.galbeto.tauna.api.entity
 */
data class CityStationInfo(
    var allStation: MutableList<CityInfo>?
) : Parcelable, Serializable{
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CityStationInfo> = object : Parcelable.Creator<CityStationInfo> {
            override fun createFromParcel(parcel: Parcel): CityStationInfo {
                return CityStationInfo(parcel)
            }

            override fun newArray(size: Int): Array<CityStationInfo?> {
                return arrayOfNulls(size)
            }
        }
    }

    constructor() : this(null)

    /**
     * A list written as null by writeTypedList is read back as null, so the no-argument state
     * survives a round trip.
     */
    constructor(parcel: Parcel) : this(parcel.createTypedArrayList(CityInfo.CREATOR))

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeTypedList(allStation)
    }

    override fun describeContents(): Int {
        return 0
    }
}
