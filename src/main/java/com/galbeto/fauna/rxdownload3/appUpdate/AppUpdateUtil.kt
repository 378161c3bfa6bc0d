/*
 * Runs an app self-update: it shows an update dialog, downloads the package through DownloadUtil,
 * shows progress in a notification and, for forced updates, in an overlay on the activity, then
 * checks the file's MD5 and launches the installer. showUpdateDialog stores the status callback,
 * and a forced update click builds forceProgressInterface. updateApp then starts the download and
 * turns each Status into messages for UpdateHandler, which alone redraws the notification and
 * overlay. The singleton's fields are shared across calls, so clearCallbacks drops the callbacks
 * that hold UI objects.
 */
package com.galbeto.fauna.rxdownload3.appUpdate

import android.app.Activity
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.support.v4.app.NotificationCompat
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.RemoteViews
import android.widget.TextView

import com.galbeto.fauna.bean.AutoUpdateInfo
import com.galbeto.fauna.rxdownload.R
import com.galbeto.fauna.rxdownload3.DownloadUtil
import com.galbeto.fauna.rxdownload3.FileMd5Util
import com.galbeto.fauna.rxdownload3.core.Failed
import com.galbeto.fauna.rxdownload3.core.Mission
import com.galbeto.fauna.rxdownload3.core.Status
import com.galbeto.fauna.rxdownload3.core.Succeed
import com.galbeto.fauna.rxdownload3.extension.ApkInstallExtension
import com.galbeto.fauna.rxdownload3.helper.logDebug
import com.galbeto.fauna.rxdownload3.helper.logError
import com.galbeto.fauna.util.FileUtils
import com.galbeto.fauna.util.MsgUtil
import com.galbeto.fauna.widget.UpdateDialog

import io.reactivex.functions.Consumer

import java.io.File

/**
 * Singleton reached only through instance; every field below lives as long as the process and is
 * reused by later update runs.
 */
class AppUpdateUtil private constructor() {
    private var notificationBuilder: NotificationCompat.Builder? = null
    private var notificationManager: NotificationManager? = null
    private var remoteViews: RemoteViews? = null
    /**
     * Message "what" codes: progress is 0, failure is 1, dismiss is 2; handleMessage tells them
     * apart only by these values, so they must stay distinct.
     */
    private var progressMsg = 0
    /**
     * Set by updateApp before the download starts; the download callbacks and the success thread
     * post to it, so its looper's thread does all UI updates.
     */
    private lateinit var updateHandler: UpdateHandler
    private var appContext: Context? = null
    private var statusInterface: AppUpdateStatusInterface? = null
    /**
     * Built only by initForceView; stays null when the update is not forced, and every use goes
     * through ?. so the overlay is then skipped.
     */
    private var forceProgressInterface: AppUpdateForceProgressInterface? = null

    //通知的id
    private val notificationId = 13
    private val failedMsg = 1
    private val dismissMsg = 2

    /**
     * Holder's INSTANCE is created the first time the lazy companion property reads it.
     */
    private object Holder {
        val INSTANCE = AppUpdateUtil()
    }

    /**
     * The buttons' callbacks read statusInterface, which is set here, so a later call replaces the
     * callback for earlier dialogs too.
     */
    fun showUpdateDialog(context: Context, info: AutoUpdateInfo, appUpdateStatusInterface: AppUpdateStatusInterface, chooseImgVisibility: Int = View.VISIBLE): UpdateDialog {
        statusInterface = appUpdateStatusInterface
        val builder = UpdateDialog.Builder(context)
        // If the package is already on disk, the dialog shows the finished state; that same file,
        // or null, is passed to onUpdateClick.
        val file = DownloadUtil.instance.getFileSync(info.downloadUrl)
        if (file != null && file.exists()) {
            builder.setDownloadCompleteVisible(true)
        } else {
            builder.setDownloadCompleteVisible(false)
        }
        builder.setChooseImgVisibility(chooseImgVisibility)

        return builder.setUpdateInfo(info)
                .setCancelable(false)
                .setCancelButton(null, DialogInterface.OnClickListener { dialog, _ ->
                    statusInterface!!.onCancelClick(dialog, info)
                })
                .setUpdateButton(null, DialogInterface.OnClickListener { dialog, _ ->
                    if (TextUtils.equals("Y", info.isForced)) {
                        //强制更新时显示下载进度视图
                        initForceView(context)
                    }
                    statusInterface!!.onUpdateClick(dialog, info, file)

                })
                .build().also { it.show() }
    }

    /**
     * 强制更新需要自己进行下载的进度显示
     */
    private fun initForceView(context: Context) {
        // The overlay needs an activity's content view; with any other Context the forced progress
        // view is not built.
        if (context !is Activity) {
            logDebug("initForceView context is not Activity")
            return
        }

        // The overlay is added only when the content root is a FrameLayout, so it stacks on top of
        // the page; otherwise forceProgressInterface keeps any earlier value.
        val content = context.findViewById<View>(android.R.id.content)
        if (content is FrameLayout) {
            val childView = context.layoutInflater.inflate(R.layout.force_update_progress_view, null)
            val progressValue = childView.findViewById<TextView>(R.id.progress_value)
            val progressBar = childView.findViewById<ProgressBar>(R.id.progress_bar)
            val progressWrap = childView.findViewById<RelativeLayout>(R.id.progress_wrap)
            //拦截掉所有事件
            progressWrap.setOnClickListener {}
            // This anonymous object holds the inflated views, so UpdateHandler can drive them
            // without knowing the layout.
            forceProgressInterface = object : AppUpdateForceProgressInterface {
                override fun setProgress(i: Int) {
                    if (progressBar.visibility != View.VISIBLE)
                        progressBar.visibility = View.VISIBLE
                    progressBar.progress = i
                    // At 0 percent a fixed "preparing" text is shown in place of a number; other
                    // values go through the downloaded_percent string with a literal "%".
                    if (i == 0) {
                        progressValue.text = "准备下载"
                    } else {
                        progressValue.text = context.resources.getString(R.string.downloaded_percent, i, "%")
                    }
                }

                override fun setProgressVisibility(i: Int) {
                    progressBar.visibility = i
                }

                override fun dismiss() {
                    progressWrap.visibility = View.GONE
                }

                override fun show() {
                    progressWrap.visibility = View.VISIBLE
                }

                override fun setText(text: String) {
                    progressValue.text = text
                }

            }
            content.addView(childView)
        }
    }

    /**
     * Does nothing when info is null; external picks the external download folder, otherwise the
     * internal one.
     */
    fun updateApp(info: AutoUpdateInfo?, fileN: String, applicationContext: Context, appName: String, smallIcon: Int, external: Boolean) {
        if (info == null)
            return
        val url = info.downloadUrl
        appContext = applicationContext
        //生成下载数据实体
        val mission = Mission(
                url,
                fileN,
                if (external) FileUtils.downloadFilePath else FileUtils.internalFilePath,
                true)

        // Binds the handler to the calling thread's looper, so updateApp must run on a thread that
        // has one, such as the main thread.
        updateHandler = UpdateHandler(Looper.myLooper())
        // Reveals the forced overlay again if an earlier run had dismissed it.
        forceProgressInterface?.show()
        // Called for each status change; each call rebuilds the notification through
        // showNotification before any progress math.
        DownloadUtil.instance.download(mission, Consumer { status ->
            showNotification(applicationContext, appName, smallIcon)
            var lastProgress = 0
            // Integer percent with a guard against an unknown total; for example 2,500,000 of
            // 10,000,000 bytes gives 25.
            val percent = if (status.totalSize == 0L) 0 else (status.downloadSize.toDouble() * 100 / status.totalSize.toDouble()).toInt()
            // lastProgress starts at 0 in every call, so a progress message goes out only when
            // percent is between 6 and 99.
            if (percent != 100) {
                if (percent - lastProgress > 5) {
                    lastProgress = percent
                    val message = updateHandler.obtainMessage(progressMsg, status)
                    updateHandler.sendMessage(message)
                }
            }
            //如果此时状态为已完成或下载失败则做相应的处理和提示
            DownloadUtil.instance.updateStatus(status)
            // Statuses not listed here (such as plain progress) need no extra step beyond the
            // progress message above.
            when (status) {
                is Succeed -> {
                    logDebug("RxDownload: entered succeed")
                    // On a new thread it waits two seconds, then looks up the finished file; the
                    // results go back to the handler as messages.
                    startInBackground(Runnable {
                        try {
                            Thread.sleep(2000L)
                        } catch (e: InterruptedException) {
                            e.printStackTrace()
                        }

                        DownloadUtil.instance.getFile(url).subscribe(Consumer { file ->
                            if (file == null || !file.exists()) {
                                val message = updateHandler.obtainMessage(failedMsg)
                                updateHandler.sendMessage(message)
                            } else {
                                val message = updateHandler.obtainMessage(dismissMsg)
                                updateHandler.sendMessage(message)
                                // On the handler's thread: the md5 failure shows a toast, which
                                // needs a looper.
                                updateHandler.post { installApk(file, applicationContext, info.md5) }
                            }
                        }, Consumer {
                            val message = updateHandler.obtainMessage(failedMsg)
                            updateHandler.sendMessage(message)
                        })
                    })
                }
                is Failed -> {
                    logDebug("RxDownload: entered failed")
                    // A failed download deletes any partial file, so showUpdateDialog will not
                    // later report it as complete; the failure message is sent either way.
                    DownloadUtil.instance.getFile(url).subscribe(Consumer {
                        if (it != null) {
                            if (it.exists()) {
                                it.delete()
                            }
                        }
                        val message = updateHandler.obtainMessage(failedMsg)
                        updateHandler.sendMessage(message)
                    }, Consumer {
                        val message = updateHandler.obtainMessage(failedMsg)
                        updateHandler.sendMessage(message)
                    })
                }
                is ApkInstallExtension.Installing -> {
                    logDebug("RxDownload, apk installing")
                }
                is ApkInstallExtension.Installed -> {
                    logDebug("RxDownload, apk installed")
                }
            }

        }, Consumer {
            // Stream error: falls back to the message "serviceDownloadSingle error" when the
            // throwable has none, then cleans up like the Failed case.
            logError("${it.message
                    ?: "serviceDownloadSingle error"}")
            DownloadUtil.instance.getFile(url).subscribe(Consumer {
                if (it != null) {
                    if (it.exists()) {
                        it.delete()
                    }
                }
                // A fresh UpdateHandler on the current looper; as an inner class it still updates
                // the same shared notification and overlay fields.
                val dialog = UpdateHandler(Looper.myLooper())
                dialog.sendMessage(dialog.obtainMessage(failedMsg))
            }, Consumer {
                val dialog = UpdateHandler(Looper.myLooper())
                dialog.sendMessage(dialog.obtainMessage(failedMsg))
            })

        })
    }

    /**
     * Inner class so it can read the shared notification, RemoteViews and overlay state and the
     * message codes.
     */
    inner class UpdateHandler constructor(looper: Looper) : Handler(looper) {
        //最后一次更新时间
        private var lastUpdateTime: Long? = null

        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            if (msg != null) {
                logDebug("RxDownload: msg.what: ${msg.what}")
                if (msg.what == progressMsg) {
                    // Throttles progress redraws to one per second: a first message at t=0 only
                    // sets the clock and is dropped, one at t=400 ms is dropped, and one at t=1200
                    // ms is drawn and resets the clock.
                    if (lastUpdateTime == null)
                        lastUpdateTime = System.currentTimeMillis()
                    //避免过于频繁的更新UI
                    if (System.currentTimeMillis() - lastUpdateTime!! < 1000) {
                        return
                    }
                    lastUpdateTime = System.currentTimeMillis()
                    val status = msg.obj as Status?

                    if (status != null) {
                        //修改通知的进度文字
                        remoteViews?.setTextViewText(R.id.progress_text, "已下载" + status.formatString())
                        // Same percent formula as in updateApp, kept as a Double until it is cut
                        // to an Int for the bar and the overlay.
                        val percent = if (status.totalSize == 0L) 0.toDouble() else status.downloadSize.toDouble() * 100 / status.totalSize.toDouble()
                        forceProgressInterface?.setProgress(percent.toInt())
                        //设置进度条的进度
                        remoteViews?.setProgressBar(R.id.progress, 100, percent.toInt(), false)
                        notificationBuilder?.setCustomContentView(remoteViews)
                        notificationManager?.notify(notificationId, notificationBuilder?.build())
                    }

                } else if (msg.what == failedMsg) {
                    // Failure leaves the notification with an empty bar and makes it auto-cancel,
                    // so the user can clear it; the overlay hides its bar and shows the failure
                    // text.
                    remoteViews?.setTextViewText(R.id.progress_text, "下载失败")

                    remoteViews?.setProgressBar(R.id.progress, 100, 0, false)
                    notificationBuilder?.setCustomContentView(remoteViews)?.setAutoCancel(true)
                    notificationManager?.notify(notificationId, notificationBuilder?.build())

                    forceProgressInterface?.setText("下载失败")
                    forceProgressInterface?.setProgressVisibility(View.GONE)
                } else if (msg.what == dismissMsg) {
                    // Success removes the ongoing notification and hides the overlay before the
                    // installer opens.
                    notificationManager?.cancel(notificationId)
                    forceProgressInterface?.dismiss()
                }

            }
        }

    }

    /**
     * 安装apk与md5的校验
     */
    fun installApk(file: File?, applicationContext: Context, downloadMd5: String) {
        // A null or missing file is ignored without any message.
        if (file != null && file.exists()) {
            // Below API 24 the file is made world-readable so the package installer can read it
            // from app storage.
            if (Build.VERSION.SDK_INT < 24) {
                file.setReadable(true, false)
            }
            //文件校验
            if (TextUtils.equals(downloadMd5, FileMd5Util.getFileMd5(file))) {
                // Runs only when the file's MD5 matches the server value; TextUtils.equals also
                // treats two nulls as equal.
                val intent = Intent()
                intent.action = Intent.ACTION_VIEW
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

                //Android 7.0及以上需要授予临时读取Uri的权限
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                }
                intent.setDataAndType(FileUtils.getFileUri(file, applicationContext), "application/vnd.android.package-archive")
                applicationContext.startActivity(intent)
            } else {
                // On a mismatch the user is asked to download again and the bad file is deleted,
                // so the next dialog will not show it as complete.
                MsgUtil.showLongMessage(applicationContext, "文件校验失败，请重新下载")
                file.delete()
            }

        }
    }

    /**
     * Plain new thread, with no pool or cancel; used only for the two-second wait after success.
     */
    private fun startInBackground(runnable: Runnable) {
        Thread(runnable).start()
    }

    /**
     * Called on every status; the manager and RemoteViews are created once and reused, while the
     * builder is rebuilt each time.
     */
    private fun showNotification(context: Context, appName: String, smallIcon: Int) {
        if (notificationManager == null) {
            notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        }
        // Guards against the system service being unavailable, so the !! uses below do not throw.
        if (notificationManager == null) return

        val intent = Intent()
        intent.action = "sqmall_auto_update_pending_intent"
        val CHANNEL_ID = context.getString(R.string.default_notification_channel_id)
        if (remoteViews == null) {
            remoteViews = RemoteViews(context.packageName, R.layout.update_app_notification_layout)
        }

        // Ongoing and not auto-cancel, so the user cannot swipe it away while the download runs;
        // the failure path later turns auto-cancel on.
        notificationBuilder = NotificationCompat
                .Builder(context, CHANNEL_ID)
                .setSmallIcon(smallIcon)
                .setContentTitle("${appName}正在更新")
                .setAutoCancel(false)
                .setCustomContentView(remoteViews)
                .setOngoing(true)
                .setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT))
                .setDeleteIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT));

        //设置通知的渠道
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Needed on API 26 and up, where a notification with no channel is not shown; creating
            // a channel that already exists does nothing, so repeating this is harmless.
            val channel = NotificationChannel(CHANNEL_ID, "sqmall app update channel", NotificationManager.IMPORTANCE_LOW)
            notificationManager!!.createNotificationChannel(channel)
        }
        // Always uses the same notificationId, so each call replaces the one update notification.
        notificationManager!!.notify(notificationId, notificationBuilder?.build())
    }

    companion object {
        val instance by lazy { Holder.INSTANCE }
    }

    /**
     * Drops the dialog and overlay callbacks; after this, handler messages still update the
     * notification but skip the overlay.
     */
    fun clearCallbacks() {
        statusInterface = null
        forceProgressInterface = null
    }

}
