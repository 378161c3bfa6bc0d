package com.xiaomi.channel.commonutils.logger;

/**
 * Stand-in for the Xiaomi push SDK (not served; a push service): where the SDK writes its log.
 */
public interface LoggerInterface {
  void setTag(String tag);

  void log(String content, Throwable t);

  void log(String content);
}
