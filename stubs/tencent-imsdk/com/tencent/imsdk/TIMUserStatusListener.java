/*
 * Stand-in for the Tencent IM SDK v3 (an IM service, not served here), kept in memory.
 * Told when the account is signed in elsewhere (see ImServer.kickOff) or its signature expires.
 */
package com.tencent.imsdk;

public interface TIMUserStatusListener {
  void onForceOffline();

  void onUserSigExpired();
}
