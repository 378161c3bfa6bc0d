/*
 * Stand-in for the Tencent IM SDK v3 (an IM service, not served here), kept in memory.
 * The message view of a message: whether the peer has read it (see ImServer.peerRead), the app's
 * own number kept with it on this device, and its deletion from this device.
 */
package com.tencent.imsdk.ext.message;

import com.tencent.imsdk.TIMMessage;

public class TIMMessageExt {
  /** Transient: the app copies its messages, which hold this view, with Gson. */
  private final transient TIMMessage message;

  public TIMMessageExt(TIMMessage message) {
    this.message = message;
  }

  public boolean isPeerReaded() {
    return message.peerReaded();
  }

  public int getCustomInt() {
    return message.customInt();
  }

  public void setCustomInt(int value) {
    message.setCustomInt(value);
  }

  /** Deletes the message from its conversation; false when it is in none. */
  public boolean remove() {
    return message.getConversation().remove(message);
  }
}
