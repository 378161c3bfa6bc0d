/*
 * Stand-in for the Tencent IM SDK v3 (an IM service, not served here), kept in memory.
 * The message view of a conversation: paged and last messages, unread count, read marks.
 */
package com.tencent.imsdk.ext.message;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.stand_in.ImServer;

import java.util.List;

public class TIMConversationExt {
  /** Transient: the app copies its messages, which hold this view, with Gson. */
  private final transient TIMConversation conversation;

  public TIMConversationExt(TIMConversation conversation) {
    this.conversation = conversation;
  }

  /** Up to count messages older than lastMsg (or the newest, when it is null), newest first. */
  public void getMessage(int count, TIMMessage lastMsg, TIMValueCallBack<List<TIMMessage>> callback) {
    ImServer.succeed(callback, conversation.page(count, lastMsg));
  }

  /** The newest count messages kept here, newest first. */
  public List<TIMMessage> getLastMsgs(long count) {
    return conversation.page((int) Math.min(count, Integer.MAX_VALUE), null);
  }

  public long getUnreadMessageNum() {
    return conversation.unread();
  }

  /** Marks msg and all before it read; the whole conversation when msg is null. */
  public void setReadMessage(TIMMessage msg, TIMCallBack callback) {
    conversation.readUpTo(msg);
    ImServer.succeed(callback);
  }
}
