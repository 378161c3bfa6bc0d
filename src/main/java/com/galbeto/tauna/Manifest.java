/*
 * Declares string constants for three custom permission names, each starting with the application
 * package, for code that checks or requests them.
 */
package com.galbeto.tauna;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
  public static final class permission {
    public static final String BROADCAST = "com.galbeto.tauna.BROADCAST";

    public static final String MIPUSH_RECEIVE = "com.galbeto.tauna.permission.MIPUSH_RECEIVE";

    public static final String UMENG_PUSH_BROADCAST = "com.galbeto.tauna.umeng.PUSH_BROADCAST";
  }
}
