package com.taobao.weex.devtools.inspector.network;

/**
 * Stand-in for the Weex devtools network inspector (part of the Weex SDK family, a debugger front end, not served): a text frame as reported to the inspector.
 */
public class SimpleTextInspectorWebSocketFrame implements NetworkEventReporter.InspectorWebSocketFrame {
  private final String requestId;
  private final String payload;

  public SimpleTextInspectorWebSocketFrame(String requestId, String payload) {
    this.requestId = requestId;
    this.payload = payload;
  }

  @Override
  public String requestId() {
    return requestId;
  }

  @Override
  public int opcode() {
    return OPCODE_TEXT;
  }

  @Override
  public String payloadData() {
    return payload;
  }
}
