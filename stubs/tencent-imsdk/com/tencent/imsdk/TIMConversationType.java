/*
 * Stand-in for the Tencent IM SDK v3 (an IM service, not served here), kept in memory.
 * Conversation types; Invalid is the conversation of a message that is in none yet.
 */
package com.tencent.imsdk;

public enum TIMConversationType {
  Invalid, C2C, Group
}
