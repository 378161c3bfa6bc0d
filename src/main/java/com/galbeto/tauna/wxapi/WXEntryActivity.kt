package com.galbeto.tauna.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.galbeto.tauna.config.Constants
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * The screen the WeChat app opens with the answer to a login (SendAuth) or a share
 * (SendMessageToWX). It hands the answer on as the broadcast the waiting screens listen for, then
 * closes.
 */
class WXEntryActivity : Activity(), IWXAPIEventHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WXAPIFactory.createWXAPI(this, null).handleIntent(intent, this)
        finish()
    }

    override fun onReq(req: BaseReq) {}

    override fun onResp(resp: BaseResp) {
        val intent = Intent()
        if (resp is SendAuth.Resp) {
            intent.action = Constants.WECHAT_LOGIN_ACTION
            intent.putExtra("wechatLoginResult", resp.errCode)
            intent.putExtra("wechatLoginResultCode", resp.code)
        } else {
            intent.action = Constants.WECHAT_SHARE_ACTION
            intent.putExtra("wechatShareResult", resp.errCode)
        }
        sendBroadcast(intent)
    }
}
