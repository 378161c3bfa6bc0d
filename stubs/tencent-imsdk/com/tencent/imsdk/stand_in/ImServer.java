/*
 * Stand-in for the Tencent IM SDK v3 (an IM service, not served here), kept in memory.
 * ImServer is not SDK API: it plays the IM server for the rest of the stand-in. It delivers a
 * peer's message to the signed-in user (into the C2C conversation with that peer, unread, then to
 * the message listeners on the main looper), shows what the user sent to a peer, has a peer read
 * the user's messages (read receipts), signs the user out as another device would, and posts the
 * service's answers to the main looper.
 */
package com.tencent.imsdk.stand_in;

import android.os.Handler;
import android.os.Looper;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageStatus;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMUserConfig;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.message.TIMMessageReceipt;
import com.tencent.imsdk.ext.message.TIMMessageReceiptListener;
import com.tencent.imsdk.ext.message.TIMUserConfigMsgExt;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ImServer {
  public static final int ERR_IO_OPERATE_FAILED = 6022;
  public static final int ERR_SDK_NOT_LOGGED_IN = 6014;
  public static final int ERR_INVALID_PARAMETERS = 6017;

  private ImServer() {
  }

  /** Delivers message from fromPeer to the signed-in user; the listeners get it on the main looper. */
  public static TIMMessage deliver(String fromPeer, final TIMMessage message) {
    if (TIMManager.getInstance().getLoginUser().isEmpty()) {
      throw new IllegalStateException("nobody is signed in to deliver to");
    }
    TIMConversation conversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, fromPeer);
    message.place(conversation, fromPeer, false, TIMMessageStatus.SendSucc);
    conversation.add(message);
    post(() -> TIMManager.getInstance().notifyNewMessages(Collections.singletonList(message)));
    return message;
  }

  /** Delivers a text message. */
  public static TIMMessage deliverText(String fromPeer, String text) {
    TIMMessage message = new TIMMessage();
    TIMTextElem elem = new TIMTextElem();
    elem.setText(text);
    message.addElement(elem);
    return deliver(fromPeer, message);
  }

  /** Delivers a text message with a custom part (the app's JSON), as the app's own messages are. */
  public static TIMMessage deliverCustom(String fromPeer, String text, String data) {
    TIMMessage message = new TIMMessage();
    TIMTextElem elem = new TIMTextElem();
    elem.setText(text);
    message.addElement(elem);
    TIMCustomElem custom = new TIMCustomElem();
    custom.setData(data.getBytes(StandardCharsets.UTF_8));
    message.addElement(custom);
    return deliver(fromPeer, message);
  }

  /** What the signed-in user has sent to peer (C2C), oldest first. */
  public static List<TIMMessage> sent(String peer) {
    List<TIMMessage> sent = new ArrayList<>();
    for (TIMMessage message : TIMManager.getInstance().getConversation(TIMConversationType.C2C, peer).messages()) {
      if (message.isSelf()) {
        sent.add(message);
      }
    }
    return sent;
  }

  /** peer reads what the signed-in user sent it; the receipt listener hears of it when receipts are on. */
  public static void peerRead(String peer) {
    for (TIMMessage message : sent(peer)) {
      message.setPeerReaded();
    }
    TIMUserConfig config = TIMManager.getInstance().getUserConfig();
    final TIMMessageReceiptListener listener =
        config instanceof TIMUserConfigMsgExt ? ((TIMUserConfigMsgExt) config).receiptListener() : null;
    final TIMConversation conversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, peer);
    if (listener != null) {
      post(() -> listener.onRecvReceipt(Collections.singletonList(new TIMMessageReceipt(conversation))));
    }
  }

  /** The account signs in on another device: the user is signed out and told so. */
  public static void kickOff() {
    TIMManager.getInstance().logout(null);
    final TIMUserConfig config = TIMManager.getInstance().getUserConfig();
    if (config.getUserStatusListener() != null) {
      post(() -> config.getUserStatusListener().onForceOffline());
    }
  }

  /** Starts afresh, as a new server would: nobody signed in, no conversations (for tests). */
  public static void reset() {
    TIMManager.getInstance().clear();
  }

  // The service's answers, on the main looper; a null callback is skipped.

  public static void post(Runnable runnable) {
    new Handler(Looper.getMainLooper()).post(runnable);
  }

  public static void succeed(final TIMCallBack callback) {
    if (callback != null) {
      post(callback::onSuccess);
    }
  }

  public static <T> void succeed(final TIMValueCallBack<T> callback, final T value) {
    if (callback != null) {
      post(() -> callback.onSuccess(value));
    }
  }

  public static void fail(final TIMCallBack callback, final int code, final String desc) {
    if (callback != null) {
      post(() -> callback.onError(code, desc));
    }
  }

  public static <T> void fail(final TIMValueCallBack<T> callback, final int code, final String desc) {
    if (callback != null) {
      post(() -> callback.onError(code, desc));
    }
  }
}
