package com.mj.sdk.core.callback;

import okhttp3.Call;

/**
 * Hands the caller the HTTP call of a request before it is sent, e.g. to cancel it.
 */
public interface HttpCallBack {

    void callBackHttp(Call call);
}
