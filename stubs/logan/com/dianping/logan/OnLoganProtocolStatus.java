package com.dianping.logan;

/**
 * Stand-in for Logan (not served): told the status of the log's operations (see Logan for the codes).
 */
public interface OnLoganProtocolStatus {
  void loganProtocolStatus(String cmd, int code);
}
