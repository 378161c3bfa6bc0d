/*
 * Stand-in for the Tencent IM SDK v3 (an IM service, not served here), kept in memory.
 * Log levels.
 */
package com.tencent.imsdk;

public enum TIMLogLevel {
  DEBUG
}
