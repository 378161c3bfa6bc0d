/*
 * Stand-in for the Tencent IM SDK v3 (an IM service, not served here), kept in memory.
 * A read receipt, handed to TIMMessageReceiptListener when a peer has read (see ImServer.peerRead):
 * the conversation whose sent messages were read.
 */
package com.tencent.imsdk.ext.message;

import com.tencent.imsdk.TIMConversation;

public class TIMMessageReceipt {
  private final TIMConversation conversation;

  public TIMMessageReceipt(TIMConversation conversation) {
    this.conversation = conversation;
  }

  public TIMConversation getConversation() {
    return conversation;
  }
}
