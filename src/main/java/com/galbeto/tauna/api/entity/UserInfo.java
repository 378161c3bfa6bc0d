/*
 * Holds the user record as plain fields read through getters. Only type has a setter, so every
 * other value stays as it was when the object was built or deserialised. Being Serializable, the
 * whole record can be written out and read back as one object.
 */
package com.galbeto.tauna.api.entity;

import java.io.Serializable;

/**
 * The signed-in user as the back end returns it (login, register, user info); kept in the preferences.
 */
public class UserInfo implements Serializable {
  private long id;
  private String imUsername;
  private String imPassword;
  private String nickName;
  private String userPhoto;
  private String mobilePhone;
  private String sellerType;
  private String buyerType;
  private String type;
  /**
   * storeId and curRayStoreId are boxed Longs and may be null, unlike id, which reads 0 when
   * unset, so check them before unboxing.
   */
  private Long storeId;
  private Long curRayStoreId;
  private String storeNickName;
  private String isRay;

  public long getId() {
    return id;
  }

  public String getImUsername() {
    return imUsername;
  }

  public String getImPassword() {
    return imPassword;
  }

  public String getNickName() {
    return nickName;
  }

  public String getUserPhoto() {
    return userPhoto;
  }

  public String getMobilePhone() {
    return mobilePhone;
  }

  public String getSellerType() {
    return sellerType;
  }

  public String getBuyerType() {
    return buyerType;
  }

  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }

  public Long getStoreId() {
    return storeId;
  }

  public Long getCurRayStoreId() {
    return curRayStoreId;
  }

  public String getStoreNickName() {
    return storeNickName;
  }

  public String getIsRay() {
    return isRay;
  }
}
