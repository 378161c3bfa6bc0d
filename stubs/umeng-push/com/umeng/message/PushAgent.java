package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

/**
 * Stand-in for Umeng push 4.2.0 (served as com.umeng.sdk:push, but its classes fail the JVM's bytecode verifier
 * under Robolectric (VerifyError in PushAgent) and its transport is Android native code, libtnet / libcocklogic),
 * a plain stand-in for the push service: register makes the device token once, keeps it in the shared preferences
 * "umeng_push_stand_in" and answers the callback's onSuccess with it on the main looper; getRegistrationId returns
 * it ("" before registration). onAppStart (launch statistics for the service) has nothing to do here. The message
 * and notification-click handlers (by default ones that do nothing) get what stand_in.UPushServer delivers.
 */
public class PushAgent {
  private static PushAgent instance;

  private Context context;
  private UmengMessageHandler messageHandler = new UmengMessageHandler();
  private UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler();

  private PushAgent() {
  }

  public static synchronized PushAgent getInstance(Context context) {
    if (instance == null) {
      instance = new PushAgent();
    }
    instance.context = context.getApplicationContext();
    return instance;
  }

  public void register(final IUmengRegisterCallback callback) {
    SharedPreferences preferences = context.getSharedPreferences("umeng_push_stand_in", Context.MODE_PRIVATE);
    String token = preferences.getString("device_token", null);
    if (token == null) {
      token = UUID.randomUUID().toString().replace("-", "");
      preferences.edit().putString("device_token", token).apply();
    }
    final String deviceToken = token;
    new Handler(Looper.getMainLooper()).post(new Runnable() {
      @Override
      public void run() {
        if (callback != null) {
          callback.onSuccess(deviceToken);
        }
      }
    });
  }

  public String getRegistrationId() {
    return context.getSharedPreferences("umeng_push_stand_in", Context.MODE_PRIVATE).getString("device_token", "");
  }

  public void onAppStart() {
  }

  public void setMessageHandler(UmengMessageHandler messageHandler) {
    this.messageHandler = messageHandler;
  }

  public UmengMessageHandler getMessageHandler() {
    return messageHandler;
  }

  public void setNotificationClickHandler(UmengNotificationClickHandler notificationClickHandler) {
    this.notificationClickHandler = notificationClickHandler;
  }

  public UmengNotificationClickHandler getNotificationClickHandler() {
    return notificationClickHandler;
  }
}
