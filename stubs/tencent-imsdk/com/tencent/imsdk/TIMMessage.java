/*
 * Stand-in for the Tencent IM SDK v3 (an IM service, not served here), kept in memory.
 * A message: its parts, its conversation, sender, state, time (in seconds) and ids. Its state is
 * transient: the app copies its messages with Gson, which must neither follow the message into
 * its conversation nor rebuild the parts.
 */
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public class TIMMessage {
  private static final AtomicLong SEQUENCE = new AtomicLong();

  private final transient List<TIMElem> elements = new ArrayList<>();
  private final transient long uniqueId = SEQUENCE.incrementAndGet();
  private transient TIMConversation conversation = new TIMConversation(TIMConversationType.Invalid, "");
  private transient String sender = "";
  private transient boolean self;
  private transient TIMMessageStatus status = TIMMessageStatus.Sending;
  private transient long timestamp = System.currentTimeMillis() / 1000;
  private transient boolean peerReaded;
  private transient int customInt;

  public int addElement(TIMElem elem) {
    elements.add(elem);
    return 0;
  }

  public TIMElem getElement(int i) {
    return elements.get(i);
  }

  public int getElementCount() {
    return elements.size();
  }

  /** The conversation the message is in; one of type Invalid before it is sent or delivered. */
  public TIMConversation getConversation() {
    return conversation;
  }

  public TIMMessageStatus status() {
    return status;
  }

  /** In seconds. */
  public long timestamp() {
    return timestamp;
  }

  public String getSender() {
    return sender;
  }

  public boolean isSelf() {
    return self;
  }

  public String getMsgId() {
    return String.valueOf(uniqueId);
  }

  public long getMsgUniqueId() {
    return uniqueId;
  }

  // Stand-in internals (not SDK API), used by TIMConversation, the ext.* views and ImServer.

  /** Puts the message in a conversation as sent by sender (by the signed-in user when self). */
  public void place(TIMConversation conversation, String sender, boolean self, TIMMessageStatus status) {
    this.conversation = conversation;
    this.sender = sender;
    this.self = self;
    this.status = status;
    this.timestamp = System.currentTimeMillis() / 1000;
  }

  public void setStatus(TIMMessageStatus status) {
    this.status = status;
  }

  public boolean peerReaded() {
    return peerReaded;
  }

  public void setPeerReaded() {
    peerReaded = true;
  }

  public int customInt() {
    return customInt;
  }

  public void setCustomInt(int value) {
    customInt = value;
  }
}
