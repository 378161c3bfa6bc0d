package com.galbeto.fauna.rxdownload3.appUpdate

import android.content.DialogInterface
import com.galbeto.fauna.bean.AutoUpdateInfo
import java.io.File

/**
 * What the update dialog's host does with the user's choice.
 */
interface AppUpdateStatusInterface {
    /**
     * Update chosen; apkFile is the APK already downloaded for this update, or null.
     */
    fun onUpdateClick(dialog: DialogInterface, data: AutoUpdateInfo, apkFile: File?)

    fun onCancelClick(dialog: DialogInterface, data: AutoUpdateInfo)

    fun onUpdatingChanged(isUpdating: Boolean)
}
