/*
 * Stand-in for the Tencent IM SDK v3 (an IM service, not served here), kept in memory.
 * Kinds of group tips.
 */
package com.tencent.imsdk;

public enum TIMGroupTipsType {
  Join, Quit
}
