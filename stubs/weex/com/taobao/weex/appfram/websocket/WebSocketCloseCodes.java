package com.taobao.weex.appfram.websocket;

/**
 * Stand-in for the Weex SDK (a JS engine and renderer, not served): the WebSocket close codes the adapter reports.
 */
public enum WebSocketCloseCodes {
  CLOSE_NORMAL(1000),
  CLOSE_GOING_AWAY(1001);

  private final int code;

  WebSocketCloseCodes(int code) {
    this.code = code;
  }

  public int getCode() {
    return code;
  }
}
