package com.taobao.weex.bridge;

/**
 * Stand-in for the Weex SDK (a JS engine and renderer, not served): a callback the page's JS passed to a native method; invoke answers once,
 * invokeAndKeepAlive may answer again.
 */
public interface JSCallback {
  void invoke(Object data);

  void invokeAndKeepAlive(Object data);
}
