/*
 * Stand-in for the Tencent IM SDK v3 (an IM service, not served here), kept in memory.
 * The signed-in user's settings and listeners, handed to TIMManager.setUserConfig. The ext.*
 * configs wrap one another (msg -> sns -> group), each keeping what the config it wraps holds.
 */
package com.tencent.imsdk;

public class TIMUserConfig {
  private TIMGroupSettings groupSettings;
  private TIMFriendshipSettings friendshipSettings;
  private TIMUserStatusListener userStatusListener;
  private TIMGroupEventListener groupEventListener;
  private TIMRefreshListener refreshListener;
  private TIMConnListener connectionListener;

  public TIMUserConfig() {
  }

  /** Keeps everything the given config holds (for the wrapping ext.* configs). */
  protected TIMUserConfig(TIMUserConfig config) {
    groupSettings = config.groupSettings;
    friendshipSettings = config.friendshipSettings;
    userStatusListener = config.userStatusListener;
    groupEventListener = config.groupEventListener;
    refreshListener = config.refreshListener;
    connectionListener = config.connectionListener;
  }

  public TIMUserConfig setGroupSettings(TIMGroupSettings settings) {
    groupSettings = settings;
    return this;
  }

  public TIMUserConfig setFriendshipSettings(TIMFriendshipSettings settings) {
    friendshipSettings = settings;
    return this;
  }

  public TIMUserConfig setUserStatusListener(TIMUserStatusListener listener) {
    userStatusListener = listener;
    return this;
  }

  public TIMUserConfig setGroupEventListener(TIMGroupEventListener listener) {
    groupEventListener = listener;
    return this;
  }

  public TIMUserConfig setRefreshListener(TIMRefreshListener listener) {
    refreshListener = listener;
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
