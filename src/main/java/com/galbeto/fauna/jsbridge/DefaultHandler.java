package com.galbeto.fauna.jsbridge;

/**
 * Replies to every call with a fixed response.
 */
public class DefaultHandler implements BridgeHandler {

    String TAG = "DefaultHandler";

    /**
     * Any data is ignored and the reply never varies. A null callback means no reply.
     */
    @Override
    public void handle(String data, CallBackFunction function) {
        if (function != null) {
            function.onCallBack("DefaultHandler response data");
        }

    }

}
