package com.xiaomi.mipush.sdk;

import android.content.Context;

import com.xiaomi.channel.commonutils.logger.LoggerInterface;

/**
 * Stand-in for the Xiaomi push SDK (not served; a push service): keeps the app's logger, which the stand-in's
 * client writes its registration lines to.
 */
public class Logger {
  static LoggerInterface logger;

  public static void setLogger(Context context, LoggerInterface newLogger) {
    logger = newLogger;
  }

  static void log(String content) {
    if (logger != null) {
      logger.log(content);
    }
  }
}
