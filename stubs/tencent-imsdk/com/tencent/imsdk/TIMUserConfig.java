/*
 * Stand-in for the Tencent IM SDK v3 (an IM service, not served here), kept in memory.
 * The signed-in user's settings and listeners, handed to TIMManager.setUserConfig. The ext.*
 * configs wrap one another (msg -> sns -> group), each keeping what the config it wraps holds.
 * Only the user status and connection listeners are kept: the stand-in has no groups or friends
 * and never refreshes, so it reads no other setting and calls no other listener.
 */
package com.tencent.imsdk;

public class TIMUserConfig {
  private TIMUserStatusListener userStatusListener;
  private TIMConnListener connectionListener;

  public TIMUserConfig() {
  }

  /** Keeps everything the given config holds (for the wrapping ext.* configs). */
  protected TIMUserConfig(TIMUserConfig config) {
    userStatusListener = config.userStatusListener;
    connectionListener = config.connectionListener;
  }

  public TIMUserConfig setGroupSettings(TIMGroupSettings settings) {
    return this;
  }

  public TIMUserConfig setFriendshipSettings(TIMFriendshipSettings settings) {
    return this;
  }

  public TIMUserConfig setUserStatusListener(TIMUserStatusListener listener) {
    userStatusListener = listener;
    return this;
  }

  public TIMUserConfig setGroupEventListener(TIMGroupEventListener listener) {
    return this;
  }

  public TIMUserConfig setRefreshListener(TIMRefreshListener listener) {
    return this;
  }

  public TIMUserConfig setConnectionListener(TIMConnListener listener) {
    connectionListener = listener;
    return this;
  }

  // Stand-in internals (not SDK API): read by TIMManager and ImServer.

  public TIMUserStatusListener getUserStatusListener() {
    return userStatusListener;
  }

  public TIMConnListener getConnectionListener() {
    return connectionListener;
  }
}
