/*
 * Provides the screen opened from a Huawei notification. It reads JSON from the "extra" intent
 * extra, and if that parses to a PushInfo, it starts MainActivity when ActivityCollector tracks no
 * activities. It then hands the raw JSON to PushUtils.handlePushMessage. MainActivity always
 * receives the saved home page id as "pageId".
 */
package com.galbeto.tauna.receiver

import android.content.Intent
import android.os.Bundle

import com.google.gson.Gson
import com.galbeto.tauna.R
import com.galbeto.tauna.activity.MainActivity
import com.easemob.easeui.domain.PushInfo
import com.galbeto.tauna.base.BaseActivity
import com.galbeto.tauna.config.SharedPreferencesManager
import com.galbeto.tauna.push.PushUtils
import com.galbeto.tauna.util.ActivityCollector
import com.galbeto.tauna.util.DoduoCommonUtil
import com.galbeto.tauna.util.ULog

class HuaweiPushActivity : BaseActivity() {
    override fun initData() {
        var intent = getIntent()
        var bundle = intent?.extras
        bundle?.let {
            val pushInfo = it.getString("extra")
            pushInfo?.let { extra ->
                ULog.e("=================huawei push extra: $extra")
                val pushInfoEntity = Gson().fromJson(extra, PushInfo::class.java)
                if (pushInfoEntity != null) {
                    // With no tracked activities, MainActivity is launched first, with the saved
                    // home page, before the push is handled.
                    if (!DoduoCommonUtil.requireInstance().isListNotEmpty(ActivityCollector.getActivityRefs())) {
                        val intent = Intent(this@HuaweiPushActivity, MainActivity::class.java)
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        val extras = Bundle()
                        extras.putString("pageId", SharedPreferencesManager.getInstance().currentAppHome)
                        intent.putExtras(extras)
                        startActivity(intent)
                    }
                    // The unparsed JSON string is passed on, not the PushInfo, so the handler does
                    // its own parsing.
                    PushUtils.handlePushMessage(this@HuaweiPushActivity, extra)
                }
            }

        }
    }

    override fun getLayoutId(): Int {
        return R.layout.handle_url_intent_activity
    }

    /**
     * Only request code 2017 is acted on: it relaunches MainActivity on the home page and closes
     * this screen. Other results fall through to the base class alone.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (2017 == requestCode) {
            val intent = Intent(this@HuaweiPushActivity, MainActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            val extras = Bundle()
            extras.putString("pageId", SharedPreferencesManager.getInstance().currentAppHome)
            intent.putExtras(extras)
            startActivity(intent)
            finish()
        }
    }

    /**
     * Login and logout callbacks from BaseActivity need no action on this screen.
     */
    override fun onLogin() {
    }

    override fun onLogout() {
    }
}
