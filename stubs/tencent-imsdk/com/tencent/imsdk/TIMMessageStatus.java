/*
 * Stand-in for the Tencent IM SDK v3 (an IM service, not served here), kept in memory.
 * Message states.
 */
package com.tencent.imsdk;

public enum TIMMessageStatus {
  Sending, SendSucc, SendFail, HasDeleted, Invalid, HasRevoked
}
