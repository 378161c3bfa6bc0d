/*
 * Parcelable data holder for one Weex file entry, carrying its name, type, download mode, path,
 * version, md5, download status and bz2 path. writeToParcel and the Parcel constructor must keep
 * the same field order, and CREATOR rebuilds instances through that constructor.
 */
package com.galbeto.fauna.weex.bean

import android.os.Parcel
import android.os.Parcelable
import kotlin.jvm.JvmField

data class WeexFileInfo(
    var name: String,
    var type: String?,
    var downloadMode: String?,
    var path: String?,
    var ver: String?,
    var md5: String,
    var downloadStatus: Int,
    var bz2Path: String?
) : Parcelable {
    /**
     * Empty instance: name and md5 become empty strings, downloadStatus is 0 and the other fields
     * are null.
     */
    constructor() : this("", null, null, null, null, "", 0, null)
    /**
     * Reads fields in the exact order writeToParcel writes them; a null name or md5 in the parcel
     * throws a NullPointerException at the !! assertion.
     */
    constructor(source: Parcel) : this(
        source.readString()!!,
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString()!!,
        source.readInt(),
        source.readString()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(name)
        writeString(type)
        writeString(downloadMode)
        writeString(path)
        writeString(ver)
        writeString(md5)
        writeInt(downloadStatus)
        writeString(bz2Path)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<WeexFileInfo> = object : Parcelable.Creator<WeexFileInfo> {
            override fun createFromParcel(source: Parcel): WeexFileInfo = WeexFileInfo(source)
            override fun newArray(size: Int): Array<WeexFileInfo?> = arrayOfNulls(size)
        }
    }
}
