/*
 * Stand-in for the Tencent IM SDK v3 (an IM service, not served here), kept in memory.
 * A read receipt, handed to TIMMessageReceiptListener when a peer has read (see ImServer.peerRead).
 */
package com.tencent.imsdk.ext.message;

public class TIMMessageReceipt {
}
