/*
 * Chooses how a WeexActivity loads the weex page for a url from the list of stored download
 * missions. The last mission is reused only when its download mode differs from WeexDownloadUtil's
 * current mode or the activity is reloading. In that case its file is looked up asynchronously and
 * rendered. If the file is missing, it falls back to renderDownloadedMission and then to a fresh
 * download. With no usable mission, the page is downloaded straight away.
 */
package com.galbeto.tauna.activity

import android.text.TextUtils
import com.google.gson.Gson
import com.galbeto.fauna.rxdownload3.core.Mission
import com.galbeto.fauna.weex.download.WeexDownloadMission
import com.galbeto.fauna.weex.download.WeexDownloadUtil
import com.galbeto.tauna.util.ULog
import com.galbeto.tauna.weex.DoduoWeexDownloadUtil
import io.reactivex.functions.Consumer
import java.io.File

internal class GetWeexResourceConsumer(private val activity: WeexActivity, private val url: String) : Consumer<List<Mission>> {

    override fun accept(missionList: List<Mission>) { //通过Mission获取weex下载缓存记录，
        //如果有记录，读取Mission表里的下载路径，如果下载路径有文件，则用这文件加载，
        //如果路径没有文件，则尝试从weex缓存路径读File，
        //如果Mission表里没有记录则直接去下载
        val mission = if (missionList.isNotEmpty()) missionList[missionList.size - 1] else null
        // For example, a mission whose downloadMode equals the current mode, on a load that is not
        // a reload, skips this branch and is downloaded again below.
        if (mission != null && (!TextUtils.equals((mission as WeexDownloadMission).downloadMode, WeexDownloadUtil.downloadMode) || WeexActivity.isReloading(activity))) {
            ULog.info("mission[${Gson().toJson(mission)}]")
            DoduoWeexDownloadUtil.getInstance().getWeexDownloadFile(mission)
                    .subscribe(Consumer<File> { file ->
                        if (file != null && file.exists()) {
                            ULog.info("/************* 1-1 有记录，且有下载文件，直接加载***********/")
                            val instance = WeexActivity.getWeexInstance(activity)
                            instance?.render(file.name, DoduoWeexDownloadUtil.getInstance().readWeexFile(file.path, activity), null, null, WeexActivity.getWeexInstance(activity)!!.renderStrategy)
                            WeexActivity.onMissionDownloaded(activity, mission)
                        } else if (!WeexActivity.renderDownloadedMission(activity, mission)) {
                            ULog.info("/*********** 没有下载文件和本地文件，去下载********/")
                            WeexActivity.updateWeexResource(activity, url, true)
                        }
                    }, Consumer<Throwable> { throwable ->
                        ULog.error(throwable.message)
                        // An error takes the same fallback as a missing file: first try the
                        // already downloaded mission, then download.
                        if (!WeexActivity.renderDownloadedMission(activity, mission)) {
                            WeexActivity.updateWeexResource(activity, url, true)
                        }
                    })
            // Returning here stops the download below from also starting while the async file
            // lookup is still pending.
            return
        }

        WeexActivity.updateWeexResource(activity, url, true)
    }
}
