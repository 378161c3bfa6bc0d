/*
 * Deletes the downloaded weex file of the last mission in an emitted list of download missions,
 * for use as an RxJava consumer.
 */
package com.galbeto.tauna.activity

import com.galbeto.fauna.rxdownload3.core.Mission
import com.galbeto.fauna.weex.download.WeexDownloadMission
import com.galbeto.tauna.weex.DoduoWeexDownloadUtil
import io.reactivex.functions.Consumer

internal object DownloadFailConsumer : Consumer<List<Mission>> {
    @Throws(Exception::class)
    override fun accept(missionList: List<Mission>) {
        // Only the last mission in the list is used; an empty list gives null, and then nothing is
        // deleted.
        val mission = if (missionList.isNotEmpty()) missionList[missionList.size - 1] else null
        if (mission != null) {
            DoduoWeexDownloadUtil.getInstance().deleteWeexDownloadFile(mission as WeexDownloadMission)
        }
    }
}
