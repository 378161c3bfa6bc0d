/*
 * Describes one share entry (a name, an optional icon id and a command to run on click) and moves
 * it through a Parcel.
 */
package com.galbeto.tauna.api.entity

import android.os.Parcel
import android.os.Parcelable
import com.galbeto.fauna.mvvmtool.command.ReplyCommand

class ShareInfo(
    var name: String?,
    var icon: Int?,
    var clickCommand: ReplyCommand<*>?
) : Parcelable {

    constructor() : this(null, null, null)

    /**
     * Field order here must match writeToParcel. readValue restores the type tag that writeValue
     * stored, so a null icon or command comes back null.
     */
    constructor(source: Parcel) : this(
        source.readString(),
        source.readValue(Int::class.java.classLoader) as Int?,
        source.readValue(ReplyCommand::class.java.classLoader) as ReplyCommand<*>?
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        dest.writeValue(icon)
        dest.writeValue(clickCommand)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ShareInfo> = object : Parcelable.Creator<ShareInfo> {
            override fun createFromParcel(source: Parcel): ShareInfo {
                return ShareInfo(source)
            }

            override fun newArray(size: Int): Array<ShareInfo?> {
                return arrayOfNulls(size)
            }
        }
    }

}
