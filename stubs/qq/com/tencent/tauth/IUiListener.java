package com.tencent.tauth;

/**
 * Stand-in for the QQ connect SDK (not served; a share / sign-in service): receives the answer to a share.
 */
public interface IUiListener {
  void onComplete(Object response);

  void onError(UiError error);

  void onCancel();
}
