package com.galbeto.fauna.dingtalk;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.galbeto.fauna.dingtalk";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 230;
  public static final String VERSION_NAME = "2.3.0";
}
