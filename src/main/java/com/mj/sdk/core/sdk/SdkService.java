package com.mj.sdk.core.sdk;

import android.content.Context;

import com.mj.sdk.core.callback.BaseCallBack;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiClient;
import unnamed.AuthHelper;
import unnamed.SdkConfig;

/**
 * Sends the SDK's service requests: the common query fields of SdkConfig.buildQueryParams plus the
 * caller's body, posted through ApiClient once the licence login has authorised the SDK.
 */
class SdkService {

    static void register(String subUrl, JSONObject body, BaseCallBack<String> baseCallBack) {
        Context context = SDK_Core.getInstance().getContext();
        // Until a licence login has succeeded every service request is refused here, so the
        // caller's failure callback runs instead of ApiClient dropping the request unanswered.
        if (context == null || !AuthHelper.isAuthorized(context)) {
            baseCallBack.callBackFailure(new Exception("SDK未授权"));
            return;
        }
        JSONObject params = SdkConfig.buildQueryParams(body.optString("TransactionType"));
        try {
            Iterator<String> keys = body.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                params.put(key, body.opt(key));
            }
        } catch (JSONException e) {
            baseCallBack.callBackFailure(e);
            return;
        }
        ApiClient.postJson(subUrl, params.toString(), baseCallBack);
    }

    /**
     * After the licence login: the licensed account's user name goes into every query from now on.
     */
    static void onAuthSuccess(Context context) {
        SDK_Core.getInstance().getInfoBean().setUser(SDK_Core.getInstance().getTokenBean().getUserName());
    }
}
