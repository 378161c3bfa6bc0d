package com.taobao.weex.bridge;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Weex SDK (a JS engine and renderer, not served): the "JS side" callback handed to native methods; it records what the page received.
 * After a plain invoke the page has dropped the callback, so later answers are not received.
 */
public class SimpleJSCallback implements JSCallback {
  private final List<Object> received = new ArrayList<>();
  private boolean released;

  @Override
  public synchronized void invoke(Object data) {
    if (!released) {
      received.add(data);
      released = true;
    }
  }

  @Override
  public synchronized void invokeAndKeepAlive(Object data) {
    if (!released) {
      received.add(data);
    }
  }

  /** What the page received, in order. */
  public synchronized List<Object> getReceived() {
    return new ArrayList<>(received);
  }
}
