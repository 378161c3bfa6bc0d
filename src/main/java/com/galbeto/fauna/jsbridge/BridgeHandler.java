package com.galbeto.fauna.jsbridge;

/**
 * Handles a call that the page's JavaScript makes to native code.
 */
public interface BridgeHandler {
    void handle(String data, CallBackFunction function);
}
