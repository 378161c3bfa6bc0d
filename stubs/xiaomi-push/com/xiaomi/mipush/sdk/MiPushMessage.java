package com.xiaomi.mipush.sdk;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Xiaomi push SDK (not served; a push service): a push message as the receiver gets it, read from
 * the broadcast that delivers it (see PushMessageReceiver).
 */
public class MiPushMessage {
  private final String messageId;
  private final String title;
  private final String description;
  private final String content;
  private final HashMap<String, String> extra = new HashMap<>();

  MiPushMessage(Bundle delivered) {
    messageId = delivered.getString("message_id");
    title = delivered.getString("title");
    description = delivered.getString("description");
    content = delivered.getString("content");
    Bundle extras = delivered.getBundle("extra");
    if (extras != null) {
      for (String key : extras.keySet()) {
        extra.put(key, extras.getString(key));
      }
    }
  }

  String getMessageId() {
    return messageId;
  }

  public Map<String, String> getExtra() {
    return extra;
  }

  @Override
  public String toString() {
    return "MiPushMessage{messageId=" + messageId + ", title=" + title + ", description=" + description
        + ", content=" + content + ", extra=" + extra + "}";
  }
}
