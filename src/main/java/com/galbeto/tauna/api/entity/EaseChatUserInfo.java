/*
 * Serializable chat contact profile that getEaseUser turns into an EaseUser.
 */
package com.galbeto.tauna.api.entity;

import android.text.TextUtils;

import com.easemob.easeui.domain.EaseUser;

import java.io.Serializable;

public class EaseChatUserInfo implements Serializable {
  public String userPhoto;
  public String storeNickName;
  public Long storeId;
  public String userType;
  public String sellerType;
  public String imUsername;
  public String nickName;
  public String userName;
  public String storeName;

  /**
   * Also stores username into this object's imUsername. storeNickName becomes the display name
   * whenever it is not null, even when it is empty, so "" replaces nickName. userType and
   * sellerType are copied only when non-empty, which leaves EaseUser's own values otherwise.
   * storeId, userName and storeNickName are copied even when null.
   */
  public EaseUser getEaseUser(String username) {
    imUsername = username;

    EaseUser easeUser = new EaseUser(username);
    easeUser.setAvatar(userPhoto);
    easeUser.imUsername = username;
    if (storeNickName != null) {
      easeUser.nickName = storeNickName;
    } else {
      easeUser.nickName = nickName;
    }
    if (!TextUtils.isEmpty(userType)) {
      easeUser.setUserType(userType);
    }
    if (!TextUtils.isEmpty(sellerType)) {
      easeUser.setSellerType(sellerType);
    }
    easeUser.setStoreId(storeId);
    easeUser.userName = userName;
    easeUser.storeNickName = storeNickName;

    return easeUser;
  }
}
