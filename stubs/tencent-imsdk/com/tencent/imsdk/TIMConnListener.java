/*
 * Stand-in for the Tencent IM SDK v3 (an IM service, not served here), kept in memory.
 * Told of the connection to the IM server: connected when a login succeeds.
 */
package com.tencent.imsdk;

public interface TIMConnListener {
  void onConnected();

  void onDisconnected(int code, String desc);

  void onWifiNeedAuth(String name);
}
