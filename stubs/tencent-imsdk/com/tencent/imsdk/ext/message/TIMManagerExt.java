/*
 * Stand-in for the Tencent IM SDK v3 (an IM service, not served here), kept in memory.
 * The message view of TIMManager: the signed-in user's conversation list and its deletion.
 */
package com.tencent.imsdk.ext.message;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;

import java.util.ArrayList;
import java.util.List;

public class TIMManagerExt {
  private static final TIMManagerExt instance = new TIMManagerExt();

  public static TIMManagerExt getInstance() {
    return instance;
  }

  /** The conversations that hold messages, the one with the newest message first. */
  public List<TIMConversation> getConversationList() {
    List<TIMConversation> list = new ArrayList<>();
    for (TIMConversation conversation : TIMManager.getInstance().conversations().values()) {
      if (!conversation.messages().isEmpty()) {
        list.add(conversation);
      }
    }
    list.sort((a, b) -> Long.compare(newest(b), newest(a)));
    return list;
  }

  /** Deletes the conversation with its messages; false when there was none. */
  public boolean deleteConversation(TIMConversationType type, String peer) {
    return TIMManager.getInstance().conversations().values()
        .removeIf(c -> c.getType() == type && c.getPeer().equals(peer));
  }

  private static long newest(TIMConversation conversation) {
    List<TIMMessage> messages = conversation.messages();
    return messages.get(messages.size() - 1).getMsgUniqueId();
  }
}
