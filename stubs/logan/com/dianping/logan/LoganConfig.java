package com.dianping.logan;

/**
 * Stand-in for Logan (not served): where the log goes. The stand-in writes plain text day files under the path;
 * the cache path and the encryption key and IV are kept but not used.
 */
public class LoganConfig {
  String cachePath;
  String path;
  byte[] encryptKey16;
  byte[] encryptIv16;

  private LoganConfig() {
  }

  public static class Builder {
    private final LoganConfig config = new LoganConfig();

    public Builder setCachePath(String cachePath) {
      config.cachePath = cachePath;
      return this;
    }

    public Builder setPath(String path) {
      config.path = path;
      return this;
    }

    public Builder setEncryptKey16(byte[] key) {
      config.encryptKey16 = key;
      return this;
    }

    public Builder setEncryptIV16(byte[] iv) {
      config.encryptIv16 = iv;
      return this;
    }

    public LoganConfig build() {
      return config;
    }
  }
}
