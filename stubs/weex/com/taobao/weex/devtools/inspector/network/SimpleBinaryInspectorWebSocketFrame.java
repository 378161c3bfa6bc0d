package com.taobao.weex.devtools.inspector.network;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the Weex devtools network inspector (part of the Weex SDK family, a debugger front end, not served): a binary frame as reported to the inspector (its payload shown as text).
 */
public class SimpleBinaryInspectorWebSocketFrame implements NetworkEventReporter.InspectorWebSocketFrame {
  private final String requestId;
  private final byte[] payload;

  public SimpleBinaryInspectorWebSocketFrame(String requestId, byte[] payload) {
    this.requestId = requestId;
    this.payload = payload;
  }

  @Override
  public String requestId() {
    return requestId;
  }

  @Override
  public int opcode() {
    return OPCODE_BINARY;
  }

  @Override
  public String payloadData() {
    return payload == null ? null : new String(payload, StandardCharsets.UTF_8);
  }
}
