/*
 * Stand-in for the Tencent IM SDK v3 (an IM service, not served here), kept in memory.
 * Receives the SDK's log lines.
 */
package com.tencent.imsdk;

public interface TIMLogListener {
  void log(int level, String tag, String msg);
}
