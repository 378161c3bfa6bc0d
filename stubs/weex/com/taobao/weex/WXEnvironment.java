package com.taobao.weex;

/**
 * Stand-in for the Weex SDK (a JS engine and renderer, not served): the environment flag the app reads and sets.
 */
public class WXEnvironment {
  /** Whether pages are debugged against a remote debug server; the stand-in only keeps the flag. */
  public static boolean sRemoteDebugMode = false;
  /** Where the remote debugger listens (set by the app's debug switch). */
  public static String sRemoteDebugProxyUrl = "";
}
