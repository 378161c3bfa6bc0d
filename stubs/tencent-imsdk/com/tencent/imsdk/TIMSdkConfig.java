/*
 * Stand-in for the Tencent IM SDK v3 (an IM service, not served here), kept in memory.
 * The SDK settings handed to TIMManager.init: app id, crash report, log listener and level.
 */
package com.tencent.imsdk;

public class TIMSdkConfig {
  private final int sdkAppId;
  private boolean crashReport = true;
  private TIMLogListener logListener;
  private TIMLogLevel logLevel;

  public TIMSdkConfig(int sdkAppId) {
    this.sdkAppId = sdkAppId;
  }

  public TIMSdkConfig enableCrashReport(boolean enabled) {
    crashReport = enabled;
    return this;
  }

  public TIMSdkConfig setLogListener(TIMLogListener listener) {
    logListener = listener;
    return this;
  }

  public TIMSdkConfig setLogLevel(TIMLogLevel level) {
    logLevel = level;
    return this;
  }
}
