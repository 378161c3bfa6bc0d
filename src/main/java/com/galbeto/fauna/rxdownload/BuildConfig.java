package com.galbeto.fauna.rxdownload;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.galbeto.fauna.rxdownload";

  @Deprecated
  public static final String DEPRECATED_APPLICATION_ID = "com.galbeto.fauna.rxdownload";

  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 264;
  public static final String VERSION_NAME = "2.6.4";
}
