package com.taobao.weex;

import com.taobao.weex.adapter.IWXImgLoaderAdapter;
import com.taobao.weex.appfram.websocket.IWebSocketAdapterFactory;

/**
 * Stand-in for the Weex SDK (a JS engine and renderer, not served): the adapters the app hands to WXSDKEngine.initialize, kept for the engine's image and
 * WebSocket users.
 */
public class InitConfig {
  private IWXImgLoaderAdapter imgAdapter;
  private IWebSocketAdapterFactory webSocketAdapterFactory;

  public IWXImgLoaderAdapter getImgAdapter() {
    return imgAdapter;
  }

  public IWebSocketAdapterFactory getWebSocketAdapterFactory() {
    return webSocketAdapterFactory;
  }

  public static class Builder {
    private final InitConfig config = new InitConfig();

    public Builder setImgAdapter(IWXImgLoaderAdapter adapter) {
      config.imgAdapter = adapter;
      return this;
    }

    public Builder setWebSocketAdapterFactory(IWebSocketAdapterFactory factory) {
      config.webSocketAdapterFactory = factory;
      return this;
    }

    public InitConfig build() {
      return config;
    }
  }
}
