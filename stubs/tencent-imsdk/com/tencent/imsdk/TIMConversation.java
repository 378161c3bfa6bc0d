/*
 * Stand-in for the Tencent IM SDK v3 (an IM service, not served here), kept in memory.
 * A conversation with one peer (or group) of the signed-in user: its messages, oldest first, and
 * how far they are read. Sending stores the message and answers success, as the service would.
 */
package com.tencent.imsdk;

import com.tencent.imsdk.stand_in.ImServer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TIMConversation {
  private final TIMConversationType type;
  private final String peer;
  private final transient List<TIMMessage> messages = new ArrayList<>();
  /** How many of the messages, from the oldest, are read. */
  private transient int readCount;

  TIMConversation(TIMConversationType type, String peer) {
    this.type = type;
    this.peer = peer;
  }

  public String getPeer() {
    return peer;
  }

  public TIMConversationType getType() {
    return type;
  }

  /** Fails while nobody is signed in; else the message is stored as the user's and succeeds. */
  public void sendMessage(final TIMMessage msg, final TIMValueCallBack<TIMMessage> callback) {
    String user = TIMManager.getInstance().getLoginUser();
    if (user.isEmpty()) {
      msg.setStatus(TIMMessageStatus.SendFail);
      ImServer.fail(callback, ImServer.ERR_SDK_NOT_LOGGED_IN, "not logged in");
      return;
    }
    msg.place(this, user, true, TIMMessageStatus.Sending);
    add(msg);
    ImServer.post(() -> {
      msg.setStatus(TIMMessageStatus.SendSucc);
      if (callback != null) {
        callback.onSuccess(msg);
      }
    });
  }

  // Stand-in internals (not SDK API), used by the ext.* views and ImServer.

  public void add(TIMMessage msg) {
    messages.add(msg);
  }

  /** Takes msg out, keeping the read mark on the same messages; false when it is not here. */
  public boolean remove(TIMMessage msg) {
    int index = messages.indexOf(msg);
    if (index < 0) {
      return false;
    }
    messages.remove(index);
    if (index < readCount) {
      readCount--;
    }
    return true;
  }

  /** Oldest first. */
  public List<TIMMessage> messages() {
    return new ArrayList<>(messages);
  }

  /** Up to count messages older than last (or the newest, when last is null), newest first. */
  public List<TIMMessage> page(int count, TIMMessage last) {
    int end = last == null ? messages.size() : Math.max(messages.indexOf(last), 0);
    List<TIMMessage> page = new ArrayList<>(messages.subList(Math.max(end - count, 0), end));
    Collections.reverse(page);
    return page;
  }

  /** Messages from the peer after the read mark. */
  public long unread() {
    long n = 0;
    for (TIMMessage msg : messages.subList(readCount, messages.size())) {
      if (!msg.isSelf()) {
        n++;
      }
    }
    return n;
  }

  /** Marks msg and all before it read; all of them when msg is null. */
  public void readUpTo(TIMMessage msg) {
    int upTo = msg == null ? messages.size() : messages.indexOf(msg) + 1;
    readCount = Math.max(readCount, upTo);
  }
}
