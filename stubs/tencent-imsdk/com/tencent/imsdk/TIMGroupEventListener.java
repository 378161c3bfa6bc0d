/*
 * Stand-in for the Tencent IM SDK v3 (an IM service, not served here), kept in memory.
 * Told of group tips (never called: the stand-in has no groups).
 */
package com.tencent.imsdk;

public interface TIMGroupEventListener {
  void onGroupTipsEvent(TIMGroupTipsElem elem);
}
