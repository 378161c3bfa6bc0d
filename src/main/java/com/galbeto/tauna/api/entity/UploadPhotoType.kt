/*
 * Holds upload limits for a photo (target size, file-size cap, compression quality and crop/edit
 * flags) and passes them between components as a Parcelable. Every field is nullable, and the
 * no-argument constructor supplies defaults instead of nulls.
 */
package com.galbeto.tauna.api.entity

import android.os.Parcel
import android.os.Parcelable

class UploadPhotoType(
    var uploadType: String?,
    var maxWidth: Float?,
    var maxHeight: Float?,
    var maxFileSize: Int?,
    var compressionQuality: Float?,
    var needCrop: Boolean?,
    var needEdit: Boolean?
) : Parcelable{

    /**
     * Defaults are type "default", 1600 by 1600 bounds, size cap 1024, quality 1, and no crop or
     * edit.
     */
    constructor() : this("default", 1600f, 1600f, 1024, 1f, false, false)

    /**
     * Reads back in writeToParcel's order. writeValue stores each value's type, so a Float written
     * comes back as a Float and a null stays null.
     */
    constructor(source: Parcel) : this(
        source.readString(),
        source.readValue(Int::class.java.classLoader) as Float?,
        source.readValue(Int::class.java.classLoader) as Float?,
        source.readValue(Int::class.java.classLoader) as Int?,
        source.readValue(Int::class.java.classLoader) as Float?,
        source.readValue(Boolean::class.java.classLoader) as Boolean?,
        source.readValue(Boolean::class.java.classLoader) as Boolean?
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(uploadType)
        dest.writeValue(maxWidth)
        dest.writeValue(maxHeight)
        dest.writeValue(maxFileSize)
        dest.writeValue(compressionQuality)
        dest.writeValue(needCrop)
        dest.writeValue(needEdit)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UploadPhotoType> = object : Parcelable.Creator<UploadPhotoType> {
            override fun createFromParcel(source: Parcel): UploadPhotoType {
                return UploadPhotoType(source)
            }

            override fun newArray(size: Int): Array<UploadPhotoType?> {
                return arrayOfNulls(size)
            }
        }
    }

}
