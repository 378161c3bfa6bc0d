package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the Xiaomi push SDK (not served), a stand-in for the push service: registerPush gives the app a
 * registration id (made once per app id and kept in the shared preferences "mipush_stand_in") and delivers it as the
 * service does, by a "register" broadcast to the app's PushMessageReceiver (command "register", result code 0, the
 * id as the argument); getRegId returns it. reportMessageClicked records the message id in the string set
 * "clicked" of the same preferences.
 */
public class MiPushClient {
  private static final String PREFERENCES = "mipush_stand_in";

  public static void registerPush(Context context, String appId, String appKey) {
    SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    String regId = preferences.getString("reg_id", null);
    if (regId == null || !appId.equals(preferences.getString("app_id", null))) {
      regId = UUID.randomUUID().toString().replace("-", "");
      preferences.edit().putString("app_id", appId).putString("reg_id", regId).apply();
    }
    Logger.log("register app " + appId + ": regId " + regId);
    Intent intent = new Intent(PushMessageReceiver.ACTION);
    intent.setPackage(context.getPackageName());
    intent.putExtra("mipush_type", "register");
    intent.putExtra("command", "register");
    intent.putExtra("result_code", 0L);
    intent.putExtra("command_arguments", new String[] {regId});
    context.sendBroadcast(intent);
  }

  public static String getRegId(Context context) {
    return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString("reg_id", null);
  }

  public static void reportMessageClicked(Context context, MiPushMessage message) {
    if (message == null) {
      return;
    }
    SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    Set<String> clicked = new HashSet<>(preferences.getStringSet("clicked", new HashSet<String>()));
    clicked.add(String.valueOf(message.getMessageId()));
    preferences.edit().putStringSet("clicked", clicked).apply();
  }
}
