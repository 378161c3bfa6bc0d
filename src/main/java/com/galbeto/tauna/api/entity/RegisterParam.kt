/*
 * Carries registration or login input (phone, password forms, verification codes, app name, WeChat
 * code, login type) as nullable strings that move between Android components as a Parcelable. The
 * Parcel constructor and writeToParcel must handle the fields in the same order.
 */
package com.galbeto.tauna.api.entity

import android.os.Parcel
import android.os.Parcelable

class RegisterParam(
	var mobilephone: String?,
	var password: String?,
	var verifyCode: String?,
	var messageVerifyCode: String?,
	var md5Password: String?,
	var appName: String?,
	var weChatCode: String?,
	var loginType: String?
) : Parcelable {
	
	constructor() : this(null, null, null, null, null, null, null, null)
	
	/**
	 * Reads the eight strings back in the same order writeToParcel writes them. Reordering either
	 * side would shift values into the wrong fields.
	 */
	constructor(source: Parcel) : this(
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
		dest.writeString(mobilephone)
		dest.writeString(password)
		dest.writeString(verifyCode)
		dest.writeString(messageVerifyCode)
		dest.writeString(md5Password)
		dest.writeString(appName)
		dest.writeString(weChatCode)
		dest.writeString(loginType)
	}
	
	override fun describeContents(): Int {
		return 0
	}
	
	companion object {
		@JvmField
		val CREATOR: Parcelable.Creator<RegisterParam> = object : Parcelable.Creator<RegisterParam> {
			override fun createFromParcel(source: Parcel): RegisterParam {
				return RegisterParam(source)
			}
			
			override fun newArray(size: Int): Array<RegisterParam?> {
				return arrayOfNulls(size)
			}
		}
	}
}
