/*
 * Stand-in for the Tencent IM SDK v3 (an IM service, not served here), kept in memory.
 * The SDK's entry: init and user config, message listeners, login / logout (any non-empty
 * identifier signs in: the stand-in checks no signature), the signed-in user ("" when signed out),
 * and the conversations, made on demand and kept per user. Callbacks come on the main looper.
 */
package com.tencent.imsdk;

import android.content.Context;

import com.tencent.imsdk.stand_in.ImServer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class TIMManager {
  private static final TIMManager instance = new TIMManager();

  private final List<TIMMessageListener> messageListeners = new CopyOnWriteArrayList<>();
  /** Per user, conversations keyed by type and peer. */
  private final Map<String, Map<String, TIMConversation>> conversations = new HashMap<>();
  private TIMUserConfig userConfig = new TIMUserConfig();
  private String loginUser = "";

  public static TIMManager getInstance() {
    return instance;
  }

  public boolean init(Context context, TIMSdkConfig config) {
    return true;
  }

  public void setUserConfig(TIMUserConfig config) {
    userConfig = config;
  }

  public void addMessageListener(TIMMessageListener listener) {
    messageListeners.add(listener);
  }

  public void removeMessageListener(TIMMessageListener listener) {
    messageListeners.remove(listener);
  }

  public void login(String identifier, String userSig, TIMCallBack callback) {
    if (identifier == null || identifier.isEmpty()) {
      ImServer.fail(callback, ImServer.ERR_INVALID_PARAMETERS, "identifier is empty");
      return;
    }
    loginUser = identifier;
    ImServer.post(() -> {
      if (userConfig.getConnectionListener() != null) {
        userConfig.getConnectionListener().onConnected();
      }
      if (callback != null) {
        callback.onSuccess();
      }
    });
  }

  public void logout(TIMCallBack callback) {
    loginUser = "";
    ImServer.succeed(callback);
  }

  public String getLoginUser() {
    return loginUser;
  }

  /** The conversation with peer, made when first asked for; null for an empty peer. */
  public TIMConversation getConversation(TIMConversationType type, String peer) {
    if (peer == null || peer.isEmpty()) {
      return null;
    }
    Map<String, TIMConversation> mine = conversations();
    String key = type + "/" + peer;
    TIMConversation conversation = mine.get(key);
    if (conversation == null) {
      conversation = new TIMConversation(type, peer);
      mine.put(key, conversation);
    }
    return conversation;
  }

  // Stand-in internals (not SDK API), used by the ext.* views and ImServer.

  public TIMUserConfig getUserConfig() {
    return userConfig;
  }

  /** The signed-in user's conversations, oldest made first. */
  public Map<String, TIMConversation> conversations() {
    Map<String, TIMConversation> mine = conversations.get(loginUser);
    if (mine == null) {
      mine = new LinkedHashMap<>();
      conversations.put(loginUser, mine);
    }
    return mine;
  }

  /** Signs out and forgets every user's conversations (the listeners and config stay). */
  public void clear() {
    loginUser = "";
    conversations.clear();
  }

  /** Hands messages to the listeners in the order they were added, until one keeps them. */
  public void notifyNewMessages(List<TIMMessage> msgs) {
    for (TIMMessageListener listener : messageListeners) {
      if (listener.onNewMessages(new ArrayList<>(msgs))) {
        break;
      }
    }
  }
}
