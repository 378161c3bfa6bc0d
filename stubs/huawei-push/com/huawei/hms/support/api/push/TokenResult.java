package com.huawei.hms.support.api.push;

/**
 * Stand-in for Huawei HMS 2 push (not served; a push service): the answer to getToken. As in HMS 2, the token
 * itself reaches the app's PushReceiver.onToken.
 */
public class TokenResult {
}
