/*
 * Main weex screen. On creation it routes chat command messages to DoDuoChatUtils and sets up push
 * by device brand. Xiaomi stores its regId, Huawei and Honor start Huawei push, and Oppo asks the
 * user to turn notifications on when they are off. A new intent reloads the weex page when it
 * carries a pageId or needRefresh set to Y. Each resume may report an app wake-up.
 */
package com.galbeto.tauna.activity

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.easemob.easeui.MessageHelper
import com.xiaomi.mipush.sdk.MiPushClient
import com.galbeto.fauna.rxdownload3.DownloadUtil
import com.galbeto.fauna.util.DateUtils
import com.galbeto.fauna.util.MsgUtil
import com.galbeto.tauna.config.SharedPreferencesManager
import com.galbeto.tauna.push.PushUtils
import com.galbeto.tauna.push.UPushUtils
import com.galbeto.tauna.util.DoDuoChatUtils
import com.galbeto.tauna.util.DoduoCommonUtil
import com.galbeto.tauna.util.ULog
import java.util.Date

class MainActivity : WeexActivity(){

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        MessageHelper.getInstance().addHandleCmdMsgService { message ->
            DoDuoChatUtils.instance.handleCmdMessage(message)
            false
        }

        if (DoduoCommonUtil.getInstance().isSameBrand("xiaomi")) {
            try {
                val regId = MiPushClient.getRegId(context)
                // Only a non-null regId is saved; exceptions from the push SDK are logged and
                // swallowed, so onCreate continues.
                if (regId != null) {
                    ULog.e("mi push regId: $regId")
                    SharedPreferencesManager.getInstance().setMipushRegistrationId(regId)
                }
            } catch (e: Exception) {
                ULog.d(e.message)
            }
        } else if (DoduoCommonUtil.getInstance().isSameBrand("huawei") || DoduoCommonUtil.getInstance().isSameBrand("honor")) {
            PushUtils.initHuaweiPush(context, this)
        } else if (DoduoCommonUtil.getInstance().isSameBrand("oppo")) {
            if (!UPushUtils.isNotificationEnabled(context)) {
                // The positive button opens the notification settings; both buttons dismiss the
                // dialog.
                MsgUtil.confirmCancelSelfDefined(context, "前往开启", "下次再说",
                        "检测到您没有开启应用通知，为了更好地使用，请前往开启",
                        DialogInterface.OnClickListener { dialog, which ->
                            UPushUtils.openNotificationSettings(context)
                            dialog.dismiss()
                        }, DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() } )
            }
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the shared DownloadUtil when this activity is destroyed.
        DownloadUtil.getInstance().release()
    }


    override fun onNewIntent(intent: Intent?) {
        // setIntent makes later getIntent calls return this new intent.
        setIntent(intent)

        val pageId = intent?.getStringExtra("pageId")
        var needRefresh = intent?.getStringExtra("needRefresh")
        if (!TextUtils.isEmpty(pageId)) {
            this.pageId = pageId
            // A pageId always forces a refresh; for example, pageId set with needRefresh N still
            // reloads the page.
            needRefresh = "Y"
        }
        ULog.e("~~~~~~~~~~~~~~~~~~~needRefresh : $needRefresh")
        if (TextUtils.equals(needRefresh, "Y")) {
            loadWeexPage()
        }
    }

    override fun onResume() {
        super.onResume()
        handleDownloadFail()
    }

    // Reports the app wake-up once per day
    private fun handleDownloadFail() {
        val start = DateUtils.convertDateToYMD(Date())
        // Compares the stored wake-up day with today's date string and reports whenever they
        // differ; nothing in this method updates the stored day.
        if (SharedPreferencesManager.getInstance().wakeAppUpDay != start) {
            DoduoCommonUtil.getInstance().reportAppWakeUp()
        }
    }
}
