package com.huawei.hms.support.api.push;

/**
 * Stand-in for Huawei HMS 2 push (not served; a push service): the answer to getToken: whether the request was
 * taken (status 0) or refused because the client was not connected (status -1). As in HMS 2, the token
 * itself reaches the app's PushReceiver.onToken.
 */
public class TokenResult {
  private final int statusCode;

  TokenResult(int statusCode) {
    this.statusCode = statusCode;
  }
}
