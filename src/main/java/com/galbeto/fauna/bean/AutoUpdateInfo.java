package com.galbeto.fauna.bean;

import java.io.Serializable;

/**
 * The app update the server offers: version, APK address and md5, notes, and the forced and shown flags.
 */
public class AutoUpdateInfo implements Serializable {
  public String versionCode;
  public String versionName;
  public String downloadUrl;
  public String md5;
  public String updateNote;
  public String lastForcedVersionCode;
  public String isForced;
  public String isShow;
}
