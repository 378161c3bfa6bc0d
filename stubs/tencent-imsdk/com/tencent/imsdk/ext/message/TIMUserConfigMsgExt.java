/*
 * Stand-in for the Tencent IM SDK v3 (an IM service, not served here), kept in memory.
 * The message part of the user config: storage, read receipts, recent contacts, receipt listener.
 */
package com.tencent.imsdk.ext.message;

import com.tencent.imsdk.TIMUserConfig;

public class TIMUserConfigMsgExt extends TIMUserConfig {
  private boolean readReceipt;
  private TIMMessageReceiptListener messageReceiptListener;

  public TIMUserConfigMsgExt(TIMUserConfig config) {
    super(config);
    if (config instanceof TIMUserConfigMsgExt) {
      readReceipt = ((TIMUserConfigMsgExt) config).readReceipt;
      messageReceiptListener = ((TIMUserConfigMsgExt) config).messageReceiptListener;
    }
  }

  /** Messages are always kept (in memory, for the life of the process). */
  public TIMUserConfigMsgExt enableStorage(boolean enabled) {
    return this;
  }

  /** Receipts reach the receipt listener only when enabled. */
  public TIMUserConfigMsgExt enableReadReceipt(boolean enabled) {
    readReceipt = enabled;
    return this;
  }

  /** The conversation list is always kept. */
  public TIMUserConfigMsgExt enableRecentContact(boolean enabled) {
    return this;
  }

  public TIMUserConfigMsgExt setMessageReceiptListener(TIMMessageReceiptListener listener) {
    messageReceiptListener = listener;
    return this;
  }

  /** Stand-in internal (not SDK API): the listener receipts go to, null when receipts are off. */
  public TIMMessageReceiptListener receiptListener() {
    return readReceipt ? messageReceiptListener : null;
  }
}
