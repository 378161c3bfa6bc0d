/*
 * Stand-in for the Tencent IM SDK v3 (an IM service, not served here), kept in memory.
 * Told when conversations are refreshed from the server (never called: the stand-in has no server).
 */
package com.tencent.imsdk;

import java.util.List;

public interface TIMRefreshListener {
  void onRefresh();

  void onRefreshConversation(List<TIMConversation> conversations);
}
