/*
 * Stand-in for the Tencent IM SDK v3 (an IM service, not served here), kept in memory.
 * The SDK settings handed to TIMManager.init: app id, crash report, log listener and level. The
 * stand-in keeps none of them: it has one app, writes no log and sends no crash report.
 */
package com.tencent.imsdk;

public class TIMSdkConfig {
  public TIMSdkConfig(int sdkAppId) {
  }

  public TIMSdkConfig enableCrashReport(boolean enabled) {
    return this;
  }

  public TIMSdkConfig setLogListener(TIMLogListener listener) {
    return this;
  }

  public TIMSdkConfig setLogLevel(TIMLogLevel level) {
    return this;
  }
}
