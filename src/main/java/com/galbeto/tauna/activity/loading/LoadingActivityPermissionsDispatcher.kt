/*
 * Gates LoadingActivity on four runtime permissions. registerLoginReceiverWithPermissionCheck
 * calls registerLoginReceiver at once if all are granted, shows a rationale if any needs one, and
 * otherwise requests them. The activity must forward its permission results to
 * onRequestPermissionsResult, which proceeds only when every permission is granted.
 */
package com.galbeto.tauna.activity.loading

import android.support.v4.app.ActivityCompat
import permissions.dispatcher.PermissionUtils

internal val permissions = arrayOf("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA", "android.permission.ACCESS_FINE_LOCATION", "android.permission.READ_PHONE_STATE")
fun LoadingActivity.registerLoginReceiverWithPermissionCheck() {

    if (PermissionUtils.hasSelfPermissions(this, *permissions)) {
        registerLoginReceiver()
    } else if (PermissionUtils.shouldShowRequestPermissionRationale(this, *permissions)) {
        showPermissionRationale(LoadingActivityGoToNextPagePermissionRequest(this))
    } else {
        ActivityCompat.requestPermissions(this, permissions, requestCode)
    }
}

internal val requestCode = 0
fun LoadingActivity.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        // Fully qualified to reach the top-level requestCode, which the parameter of the same name
        // shadows.
        com.galbeto.tauna.activity.loading.requestCode -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                registerLoginReceiver()
            } else {
                // After a denial, no rationale to show leads to requestUserInfo, while a pending
                // rationale leads to initLoginReceiver.
                if (!PermissionUtils.shouldShowRequestPermissionRationale(this, *permissions)) {
                    requestUserInfo()
                }else {
                    initLoginReceiver()
                }
            }
            return
        }
    }
}
