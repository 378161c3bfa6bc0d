package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the QQ connect SDK (not served), a stand-in for the QQ share service: the QQ app is absent here, so
 * isQQInstalled is false and every share answers the listener at once with onError (code -1, "QQ is not
 * installed"), as the SDK does without the app; no result ever comes back through onActivityResultData.
 */
public class Tencent {
  private static final int ERROR_QQ_NOT_INSTALLED = -1;

  private Tencent() {
  }

  public static Tencent createInstance(String appId, Context context) {
    return new Tencent();
  }

  public boolean isQQInstalled(Context context) {
    return false;
  }

  public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
    reportAbsent(listener);
  }

  public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
    reportAbsent(listener);
  }

  public void publishToQzone(Activity activity, Bundle params, IUiListener listener) {
    reportAbsent(listener);
  }

  public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
    return false;
  }

  private static void reportAbsent(IUiListener listener) {
    if (listener != null) {
      listener.onError(new UiError(ERROR_QQ_NOT_INSTALLED, "QQ is not installed", null));
    }
  }
}
