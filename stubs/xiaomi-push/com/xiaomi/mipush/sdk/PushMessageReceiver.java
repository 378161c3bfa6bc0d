package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the Xiaomi push SDK (not served; a push service): the base of the app's push receiver, declared in
 * the manifest with the action com.xiaomi.mipush.RECEIVE_MESSAGE. The push service (here MiPushClient, or whoever
 * plays the push server) sends that broadcast to the app's package with the extra "mipush_type":
 * "register" or "command" (extras "command", "result_code" long, "reason", "command_arguments" String[]), or
 * "arrived", "clicked" or "pass_through" (extras "message_id", "title", "description", "content" and "extra", a
 * Bundle of strings that becomes MiPushMessage.getExtra()). A register answer goes to onReceiveRegisterResult and
 * then onCommandResult.
 */
public abstract class PushMessageReceiver extends BroadcastReceiver {
  static final String ACTION = "com.xiaomi.mipush.RECEIVE_MESSAGE";

  @Override
  public void onReceive(Context context, Intent intent) {
    Bundle delivered = intent.getExtras();
    String type = delivered == null ? null : delivered.getString("mipush_type");
    if ("register".equals(type)) {
      MiPushCommandMessage message = new MiPushCommandMessage(delivered);
      onReceiveRegisterResult(context, message);
      onCommandResult(context, message);
    } else if ("command".equals(type)) {
      onCommandResult(context, new MiPushCommandMessage(delivered));
    } else if ("arrived".equals(type)) {
      onNotificationMessageArrived(context, new MiPushMessage(delivered));
    } else if ("clicked".equals(type)) {
      onNotificationMessageClicked(context, new MiPushMessage(delivered));
    } else if ("pass_through".equals(type)) {
      onReceivePassThroughMessage(context, new MiPushMessage(delivered));
    }
  }

  public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
  }

  public void onNotificationMessageClicked(Context context, MiPushMessage message) {
  }

  public void onNotificationMessageArrived(Context context, MiPushMessage message) {
  }

  public void onCommandResult(Context context, MiPushCommandMessage message) {
  }

  public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
  }
}
