/*
 * Stand-in for the Tencent IM SDK v3 (an IM service, not served here), kept in memory.
 * Told, on the main looper, of the messages that reach the signed-in user.
 */
package com.tencent.imsdk;

import java.util.List;

public interface TIMMessageListener {
  /** True keeps the messages from the listeners added after this one. */
  boolean onNewMessages(List<TIMMessage> msgs);
}
