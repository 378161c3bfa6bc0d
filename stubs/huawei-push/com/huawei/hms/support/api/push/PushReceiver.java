package com.huawei.hms.support.api.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for Huawei HMS 2 push (not served; a push service): the base of the app's push receiver, declared in the
 * manifest with the actions below. The push service (here HuaweiPush.getToken, or whoever plays the push server)
 * sends them to the app's package:
 * com.huawei.android.push.intent.REGISTRATION (extras "device_token", "belongId") to onToken;
 * com.huawei.android.push.intent.RECEIVE (extra "msg_data", bytes) to onPushMsg;
 * com.huawei.android.push.intent.CLICK (extras "event", an Event name, default NOTIFICATION_OPENED, and the
 * notification's "pushMsg", "pushNotifyId") to onEvent;
 * com.huawei.intent.action.PUSH_STATE (extra "push_state", boolean) to onPushState.
 */
public abstract class PushReceiver extends BroadcastReceiver {
  static final String ACTION_TOKEN = "com.huawei.android.push.intent.REGISTRATION";
  static final String ACTION_MESSAGE = "com.huawei.android.push.intent.RECEIVE";
  static final String ACTION_EVENT = "com.huawei.android.push.intent.CLICK";
  static final String ACTION_STATE = "com.huawei.intent.action.PUSH_STATE";

  public enum Event {
    NOTIFICATION_OPENED,
    NOTIFICATION_CLICK_BTN
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    Bundle extras = intent.getExtras() == null ? new Bundle() : intent.getExtras();
    String action = intent.getAction();
    if (ACTION_TOKEN.equals(action)) {
      onToken(context, extras.getString("device_token"), extras);
    } else if (ACTION_MESSAGE.equals(action)) {
      onPushMsg(context, extras.getByteArray("msg_data"), extras);
    } else if (ACTION_EVENT.equals(action)) {
      onEvent(context, Event.valueOf(extras.getString("event", Event.NOTIFICATION_OPENED.name())), extras);
    } else if (ACTION_STATE.equals(action)) {
      onPushState(context, extras.getBoolean("push_state"));
    }
  }

  public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
    return false;
  }

  public void onEvent(Context context, Event event, Bundle extras) {
  }

  public void onPushState(Context context, boolean pushState) {
  }

  public void onToken(Context context, String token, Bundle extras) {
  }
}
