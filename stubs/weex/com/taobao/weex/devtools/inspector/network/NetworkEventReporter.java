package com.taobao.weex.devtools.inspector.network;

/**
 * Stand-in for the Weex devtools network inspector (part of the Weex SDK family, a debugger front end, not served): what the app reports to the inspector about its WebSockets.
 */
public interface NetworkEventReporter {
  void webSocketCreated(String requestId, String url);

  void webSocketWillSendHandshakeRequest(InspectorWebSocketRequest request);

  void webSocketHandshakeResponseReceived(InspectorWebSocketResponse response);

  void webSocketFrameSent(InspectorWebSocketFrame frame);

  void webSocketFrameReceived(InspectorWebSocketFrame frame);

  void webSocketFrameError(String requestId, String errorMessage);

  void webSocketClosed(String requestId);

  interface InspectorHeaders {
    int headerCount();

    String headerName(int index);

    String headerValue(int index);

    String firstHeaderValue(String name);
  }

  interface InspectorWebSocketRequest extends InspectorHeaders {
    String id();

    String friendlyName();
  }

  interface InspectorWebSocketResponse extends InspectorHeaders {
    String requestId();

    int statusCode();

    String reasonPhrase();

    InspectorHeaders requestHeaders();
  }

  interface InspectorWebSocketFrame {
    int OPCODE_TEXT = 1;
    int OPCODE_BINARY = 2;

    String requestId();

    int opcode();

    String payloadData();
  }
}
