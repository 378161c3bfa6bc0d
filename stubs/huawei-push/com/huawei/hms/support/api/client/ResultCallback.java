package com.huawei.hms.support.api.client;

/**
 * Stand-in for Huawei HMS 2 push (not served; a push service): receives the result of a pending call.
 */
public interface ResultCallback<R> {
  void onResult(R result);
}
