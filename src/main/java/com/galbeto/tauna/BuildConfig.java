package com.galbeto.tauna;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.galbeto.tauna";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "Product";
  public static final int VERSION_CODE = 20191025;
  public static final String VERSION_NAME = "4.10.25";
  public static final boolean featureEnabled = true;
  public static final int targetSdkVersion = 27;
}
