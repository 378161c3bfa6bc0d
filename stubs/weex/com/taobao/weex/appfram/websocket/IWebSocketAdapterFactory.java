package com.taobao.weex.appfram.websocket;

/**
 * Stand-in for the Weex SDK (a JS engine and renderer, not served): makes one WebSocket adapter per page socket; kept by InitConfig.
 */
public interface IWebSocketAdapterFactory {
  IWebSocketAdapter createWebSocketAdapter();
}
