package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

/**
 * Stand-in for Umeng push 4.2.0 (served, but it cannot run under Robolectric, see PushAgent): the handler of the
 * messages that reach the device; a custom message does nothing unless the app overrides it.
 */
public class UmengMessageHandler {
  public void dealWithCustomMessage(Context context, UMessage message) {
  }
}
