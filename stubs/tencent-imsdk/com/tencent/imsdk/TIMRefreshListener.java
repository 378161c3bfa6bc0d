/*
 * Stand-in for the Tencent IM SDK v3 (an IM service, not served here), kept in memory.
 * Told when conversations are refreshed from the server (kept in the user config only).
 */
package com.tencent.imsdk;

import java.util.List;

public interface TIMRefreshListener {
  void onRefresh();

  void onRefreshConversation(List<TIMConversation> conversations);
}
