package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

/**
 * Stand-in for Umeng push 4.2.0 (served, but it cannot run under Robolectric, see PushAgent): the handler of the
 * clicks on the service's notifications; a custom action does nothing unless the app overrides it.
 */
public class UmengNotificationClickHandler {
  public void dealWithCustomAction(Context context, UMessage message) {
  }
}
