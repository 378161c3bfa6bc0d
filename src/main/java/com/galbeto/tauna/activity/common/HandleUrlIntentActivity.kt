/*
 * Opens "fauna-t" scheme links: initData hands the intent's URI to DoduoCommonUtil.handleDeepLink
 * with Constants.activityResultCode as the request code. When a result for that code comes back,
 * the activity opens MainActivity on the saved home page and closes itself.
 */
package com.galbeto.tauna.activity.common

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.galbeto.tauna.R
import com.galbeto.tauna.activity.MainActivity
import com.galbeto.tauna.base.BaseActivity
import com.galbeto.tauna.config.Constants
import com.galbeto.tauna.config.SharedPreferencesManager
import com.galbeto.tauna.util.DoduoCommonUtil

class HandleUrlIntentActivity : BaseActivity() {
    override fun onLogin() {
    }

    override fun onLogout() {
    }

    override fun getLayoutId(): Int {
        return R.layout.handle_url_intent_activity
    }

    override fun initData() {
        val scheme = intent?.scheme
        val uri = intent?.data
        // An intent with any other scheme, or with no data, does nothing and leaves this screen
        // open.
        if (scheme != null && uri != null && TextUtils.equals(scheme, "fauna-t")) {
            DoduoCommonUtil.instance!!.handleDeepLink(this, uri, Constants.activityResultCode)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results for other request codes are ignored. The result code and the returned data are
        // never checked.
        if (Constants.activityResultCode == requestCode) {
            val bundle = Bundle()
            bundle.putString("pageId", SharedPreferencesManager.instance!!.currentAppHome)
            val intent = Intent(this, MainActivity::class.java)
            intent.putExtras(bundle)
            startActivity(intent)
            overridePendingTransition(R.anim.slide_in_right, R.anim.activity_close_enter)
            finish()
        }
    }
}
