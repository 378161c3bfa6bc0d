/*
 * Stand-in for the Tencent IM SDK v3 (an IM service, not served here), kept in memory.
 * The message view of a message: whether the peer has read it (see ImServer.peerRead).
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
}
