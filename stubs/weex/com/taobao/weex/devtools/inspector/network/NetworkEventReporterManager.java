package com.taobao.weex.devtools.inspector.network;

/**
 * Stand-in for the Weex devtools network inspector (part of the Weex SDK family, a debugger front end, not served): hands out the reporter of a connected inspector; none is connected unless one is set.
 */
public class NetworkEventReporterManager {
  private static NetworkEventReporter reporter;

  public static NetworkEventReporter get() {
    return reporter;
  }

  /** What a connecting inspector does: install its reporter (null disconnects it). */
  public static void set(NetworkEventReporter eventReporter) {
    reporter = eventReporter;
  }
}
