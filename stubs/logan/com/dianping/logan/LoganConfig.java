package com.dianping.logan;

/**
 * Stand-in for Logan (not served): where the log goes. The stand-in writes plain text day files under the path;
 * it has no cache and no encryption, so the cache path and the encryption key and IV are not used.
 */
public class LoganConfig {
  String path;

  private LoganConfig() {
  }

  public static class Builder {
    private final LoganConfig config = new LoganConfig();

    public Builder setCachePath(String cachePath) {
      return this;
    }

    public Builder setPath(String path) {
      config.path = path;
      return this;
    }

    public Builder setEncryptKey16(byte[] key) {
      return this;
    }

    public Builder setEncryptIV16(byte[] iv) {
      return this;
    }

    public LoganConfig build() {
      return config;
    }
  }
}
