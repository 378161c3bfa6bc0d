package com.easemob.easeui.domain;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * A chat user: IM name, names to show, avatar and the store behind the account.
 */
public class EaseUser implements Serializable {
  public String imUsername;
  public String nickName;
  public String userName;
  public String storeNickName;
  public String userType;
  public String sellerType;
  public Long storeId;
  private String avatar;
  private String password;

  public EaseUser(String imUserName) {
    this.imUsername = imUserName;
  }

  public String getImUserName() {
    return imUsername;
  }

  /**
   * The nick name, or the IM name when there is none.
   */
  public String getEaseUserNick() {
    return TextUtils.isEmpty(nickName) ? imUsername : nickName;
  }

  public String getAvatar() {
    return avatar;
  }

  public void setAvatar(String avatar) {
    this.avatar = avatar;
  }

  public String getPassword() {
    return password;
  }

  public void setPassword(String password) {
    this.password = password;
  }

  public void setUserType(String userType) {
    this.userType = userType;
  }

  public String getSellerType() {
    return sellerType;
  }

  public void setSellerType(String sellerType) {
    this.sellerType = sellerType;
  }

  public Long getStoreId() {
    return storeId;
  }

  public void setStoreId(Long storeId) {
    this.storeId = storeId;
  }
}
