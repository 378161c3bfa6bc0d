package com.huawei.hms.support.api.push;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.huawei.hms.api.Api;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.PendingResult;

import java.util.UUID;

/**
 * Stand-in for Huawei HMS 2 push (not served), a stand-in for the push service: getToken on a connected client
 * makes the app's push token (once, kept in the shared preferences "hms_push_stand_in") and delivers it as the
 * service does, by the broadcast com.huawei.android.push.intent.REGISTRATION to the app's package, which the app's
 * PushReceiver turns into onToken (see PushReceiver for the extras).
 */
public class HuaweiPush {
  public static final Api PUSH_API = new Api();

  public static final HuaweiPushApi HuaweiPushApi = new HuaweiPushApi() {
    @Override
    public PendingResult<TokenResult> getToken(HuaweiApiClient client) {
      if (client == null || !client.isConnected()) {
        return new PendingResult<>(new TokenResult());
      }
      Context context = client.getContext();
      SharedPreferences preferences = context.getSharedPreferences("hms_push_stand_in", Context.MODE_PRIVATE);
      String token = preferences.getString("token", null);
      if (token == null) {
        token = UUID.randomUUID().toString().replace("-", "");
        preferences.edit().putString("token", token).apply();
      }
      Bundle extras = new Bundle();
      extras.putString("device_token", token);
      extras.putString("belongId", "1");
      Intent intent = new Intent(PushReceiver.ACTION_TOKEN);
      intent.setPackage(context.getPackageName());
      intent.putExtras(extras);
      context.sendBroadcast(intent);
      return new PendingResult<>(new TokenResult());
    }
  };
}
