/*
 * Stand-in for the Tencent IM SDK v3 (an IM service, not served here), kept in memory.
 * Told of the read receipts of sent messages (see ImServer.peerRead).
 */
package com.tencent.imsdk.ext.message;

import java.util.List;

public interface TIMMessageReceiptListener {
  void onRecvReceipt(List<TIMMessageReceipt> receiptList);
}
