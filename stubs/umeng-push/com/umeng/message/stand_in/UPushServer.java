/*
 * Stand-in for Umeng push 4.2.0 (served, but it cannot run under Robolectric, see PushAgent).
 * UPushServer is not SDK API: it plays Umeng's push server for the rest of the stand-in. It delivers a
 * custom message to the registered device, where the agent's message handler gets it, and has the user
 * click a notification whose action is custom, which the agent's click handler gets; both on the main
 * looper, as the service answers.
 */
package com.umeng.message.stand_in;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

public final class UPushServer {
  private UPushServer() {
  }

  /** Delivers a custom message carrying custom (the app's JSON) to the registered device. */
  public static void deliverCustom(final Context context, String custom) {
    final PushAgent agent = registered(context);
    final UMessage message = message(custom);
    new Handler(Looper.getMainLooper()).post(() -> agent.getMessageHandler().dealWithCustomMessage(context, message));
  }

  /** The user clicks the notification of a message carrying custom, whose action is custom. */
  public static void clickCustom(final Context context, String custom) {
    final PushAgent agent = registered(context);
    final UMessage message = message(custom);
    new Handler(Looper.getMainLooper()).post(() -> agent.getNotificationClickHandler().dealWithCustomAction(context, message));
  }

  private static PushAgent registered(Context context) {
    PushAgent agent = PushAgent.getInstance(context);
    if (agent.getRegistrationId().isEmpty()) {
      throw new IllegalStateException("no device is registered to deliver to");
    }
    return agent;
  }

  private static UMessage message(String custom) {
    UMessage message = new UMessage();
    message.custom = custom;
    return message;
  }
}
