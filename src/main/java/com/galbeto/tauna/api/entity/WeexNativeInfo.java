/*
 * Callers assign the values straight to the public fields. The four setters write those same
 * fields and add nothing beyond plain assignment.
 */
package com.galbeto.tauna.api.entity;

/**
 * What the weex event getNativeInfo hands a page: the signed-in user, city, device, app and server
 * settings, serialised with Gson.
 */
public class WeexNativeInfo {
  public String userInfo;
  public boolean isLogin;
  public long userId;
  public String userMobile;
  public String userType;
  public Long curRayStoreId;
  public String storeName;
  public String chooseCityId;
  public String chooseCityName;
  public String osVersion;
  public String deviceId;
  public String system;
  public String env;
  public String appVersion;
  public String faunaBaseUrl;
  public String taunaUserInfo;
  public String taunaBaseUrl;
  public String taunaSessionId;
  /**
   * cacheSize is a primitive and reads 0.0 when unset. lat and lon are boxed and stay null, so the
   * serialised form can tell missing coordinates from zero.
   */
  public double cacheSize;
  public String jpushId;
  public String pushType;
  public Double lat;
  public Double lon;
  public String screenOrientation;

  public void setUserType(String userType) {
    this.userType = userType;
  }

  public void setCurRayStoreId(Long curRayStoreId) {
    this.curRayStoreId = curRayStoreId;
  }

  public void setJpushId(String jpushId) {
    this.jpushId = jpushId;
  }

  public void setPushType(String pushType) {
    this.pushType = pushType;
  }
}
