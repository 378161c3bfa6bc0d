/*
 * Carries app metadata strings and a list of UploadPhotoType entries across Android Parcels. The
 * Parcel constructor reads the three strings and then the typed list in the order writeToParcel
 * writes them, with CREATOR pointing the framework at that constructor.
 */
package com.galbeto.tauna.api.entity

import android.os.Parcel
import android.os.Parcelable
import java.util.ArrayList

data class MetaDataInfo(
		var newHttpsSwitch: String? = null,
		var cmdImUserName: String? = null,
		var sqlinkBaseUrl: String? = null,
		var uploadPhotoType: ArrayList<UploadPhotoType>? = null
) : Parcelable {
	// this constructor used by android framework for parcel object
	constructor(source: Parcel) : this(
			source.readString(),
			source.readString(),
			source.readString(),
			source.createTypedArrayList(UploadPhotoType.CREATOR)
	)

	override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
		writeString(newHttpsSwitch)
		writeString(cmdImUserName)
		writeString(sqlinkBaseUrl)
		// Pairs with createTypedArrayList(UploadPhotoType.CREATOR) in the constructor.
		writeTypedList(uploadPhotoType)
	}

	override fun describeContents() = 0

	companion object {
		// this field used by android framework for parcel object
		@JvmField
		val CREATOR: Parcelable.Creator<MetaDataInfo> = object : Parcelable.Creator<MetaDataInfo> {
			override fun createFromParcel(source: Parcel): MetaDataInfo = MetaDataInfo(source)
			override fun newArray(size: Int): Array<MetaDataInfo?> = arrayOfNulls(size)
		}
	}
}
