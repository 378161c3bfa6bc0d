package com.galbeto.fauna.rxdownload3.notification

import android.app.Notification
import android.content.Context
import com.galbeto.fauna.rxdownload3.core.RealMission
import com.galbeto.fauna.rxdownload3.core.Status

/**
 * Provide creation of notification for download status.
 *
 */
interface NotificationFactory {
    /**
     * Something that needs to be prepared can be executed in this function.
     * Does nothing by default.
     *
     * @param context Android [Context].
     */
    fun initialize(context: Context) {}

    /**
     * Factory method to create notification.
     *
     * @param context Android [Context].
     * @param mission Info of this task.
     * @param status Current status of this task.
     * @return Notification to show to user, or null.
     */
    fun createNotification(context: Context, mission: RealMission, status: Status): Notification?
}
