package com.taobao.weex.appfram.websocket;

/**
 * Stand-in for the Weex SDK (a JS engine and renderer, not served): the WebSocket transport the app supplies for the page's WebSocket module.
 */
public interface IWebSocketAdapter {
  void connect(String url, String protocol, EventListener listener);

  void send(String data);

  void close(int code, String reason);

  void destroy();

  interface EventListener {
    void onOpen();

    void onMessage(String data);

    void onClose(int code, String reason, boolean wasClean);

    void onError(String msg);
  }
}
