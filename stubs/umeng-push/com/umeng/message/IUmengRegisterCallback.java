package com.umeng.message;

/**
 * Stand-in for Umeng push 4.2.0 (served, but it cannot run under Robolectric, see PushAgent): the answer to a
 * registration.
 */
public interface IUmengRegisterCallback {
  void onSuccess(String deviceToken);

  void onFailure(String code, String reason);
}
