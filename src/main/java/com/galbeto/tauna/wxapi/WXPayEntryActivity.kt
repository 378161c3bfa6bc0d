package com.galbeto.tauna.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.galbeto.tauna.config.Constants
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * The screen the WeChat app opens with the answer to a payment: it hands the result code (0 paid,
 * -1 failed, -2 cancelled) on as the pay-result broadcast, then closes.
 */
class WXPayEntryActivity : Activity(), IWXAPIEventHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WXAPIFactory.createWXAPI(this, null).handleIntent(intent, this)
        finish()
    }

    override fun onReq(req: BaseReq) {}

    override fun onResp(resp: BaseResp) {
        val intent = Intent(Constants.WECHAT_PAY_ACTION)
        intent.putExtra("wechatResult", resp.errCode)
        sendBroadcast(intent)
    }
}
