/*
 * Holds a pending permission request for showPermissionRationale. proceed asks again for the
 * shared permissions with the shared request code, and cancel calls initLoginReceiver. Neither
 * does anything once the activity has been collected.
 */
package com.galbeto.tauna.activity.loading

import android.support.v4.app.ActivityCompat
import permissions.dispatcher.PermissionRequest
import java.lang.ref.WeakReference

internal class LoadingActivityGoToNextPagePermissionRequest(target: LoadingActivity) : PermissionRequest {
    private val activityRef: WeakReference<LoadingActivity> = WeakReference(target)

    override fun proceed() {
        activityRef.get()?.let { activity ->
            ActivityCompat.requestPermissions(activity, permissions, requestCode)
        }
    }

    override fun cancel() {
        activityRef.get()?.let { activity ->
            activity.initLoginReceiver()
        }
    }
}
