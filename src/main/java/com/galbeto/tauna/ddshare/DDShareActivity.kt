/*
 * Receives a DingTalk share callback and rebroadcasts its result. onCreate builds a share API from
 * the helper's app id and passes it the launching intent with this activity as the handler, so the
 * SDK calls onResp, which sends the response's error code under the share-result action.
 */
package com.galbeto.tauna.ddshare

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.android.dingtalk.share.ddsharemodule.DDShareApiFactory
import com.android.dingtalk.share.ddsharemodule.IDDAPIEventHandler
import com.android.dingtalk.share.ddsharemodule.IDDShareApi
import com.android.dingtalk.share.ddsharemodule.message.BaseReq
import com.android.dingtalk.share.ddsharemodule.message.BaseResp
import com.galbeto.fauna.dingtalk.DingTalkHelper
import com.galbeto.tauna.config.Constants
import com.galbeto.tauna.util.ULog

class DDShareActivity : Activity(), IDDAPIEventHandler {

    private var shareApi: IDDShareApi? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            shareApi = DDShareApiFactory.createDDShareApi(this, DingTalkHelper.appId, false)
            shareApi!!.handleIntent(intent, this)
        } catch (e: Exception) {
            ULog.logTagged(e.message)
            finish()
        }
    }

    /**
     * Incoming requests are ignored, so they produce no broadcast and do not finish the activity.
     */
    override fun onReq(baseReq: BaseReq) {}

    override fun onResp(baseResp: BaseResp) {
        val intent = Intent()
        intent.action = Constants.dingtalkShareResult
        // Only mErrCode is sent. Receivers match the Constants.dingtalkShareResult action and read
        // it under this key.
        intent.putExtra("dingtalkShareResult", baseResp.mErrCode)
        sendBroadcast(intent)
        // Finishes after a response arrives. If setup throws, the exception is logged and the
        // activity finishes without a broadcast.
        finish()
    }
}
