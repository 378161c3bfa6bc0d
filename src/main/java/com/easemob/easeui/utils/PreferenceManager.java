/*
 * Keeps chat-partner user records and two stored names in one private SharedPreferences file. init
 * must run once with a Context before getInstance, which throws otherwise. saveToChatUser turns
 * each user into a string with Base64Util and stores it under the partner's IM user name.
 * getToChatUser reads it back and never returns null, and the three field getters build on it.
 */
package com.easemob.easeui.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.easemob.easeui.domain.EaseUser;
import com.galbeto.fauna.util.Base64Util;

public class PreferenceManager {
  public static final String PREFERENCE_NAME = "saveToChatUserInfo";
  /**
   * The preferences and editor are static and set only by the constructor, so every instance
   * method depends on init having run.
   */
  private static SharedPreferences mSharedPreferences;
  private static PreferenceManager mPreferenceManager;
  private static SharedPreferences.Editor editor;
  public static final String CURRENT_LIVE_ANCHOR_USER_NAME = "currentLiveAnchorUserName";

  //存放当前IM用户userName的key
  private static String CMD_IM_USER_NAME = "cmdImUserName";

  private PreferenceManager(Context cxt) {
    mSharedPreferences = cxt.getSharedPreferences(PREFERENCE_NAME,
      Context.MODE_PRIVATE);
    editor = mSharedPreferences.edit();
  }

  /**
   * 初始化一次即可
   */
  public static synchronized void init(Context cxt) {
    // Only the first Context is kept; later calls, even with another Context, change nothing.
    if (mPreferenceManager == null) {
      mPreferenceManager = new PreferenceManager(cxt);
    }
  }

  /**
   * 单例模式，获取instance实例
   */
  public static PreferenceManager getInstance() {
    if (mPreferenceManager == null) {
      throw new RuntimeException("Please init first!");
    }
    return mPreferenceManager;
  }

  /**
   * 保存用户信息，imUserName 为KEY
   */
  public void saveToChatUser(String imUserName, EaseUser toChatUser) {
    String stringToChatUserByKey = Base64Util.objectToString(toChatUser);
    // commit writes to disk before returning.
    editor.putString(imUserName, stringToChatUserByKey).commit();
  }

  /**
   * 根据对方IM userName 获取 当前班群的User
   */
  public EaseUser getToChatUser(String imUserName) {
    EaseUser toChatUser = null;
    String stringByKey = mSharedPreferences.getString(imUserName, "");
    // The "" default marks a missing key, so stringToObject only runs on stored data.
    if (!TextUtils.isEmpty(stringByKey)) {
      toChatUser = (EaseUser) Base64Util.stringToObject(stringByKey);
    }
    //防止null异常
    return toChatUser != null ? toChatUser : new EaseUser(imUserName);
  }

  /**
   * 获取聊天的类型
   */
  public String getToChatUserType(String imUserName) {
    return getToChatUser(imUserName).userType;
  }

  /**
   * 获取聊天的店铺id
   */
  public Long getToChatUserStoreId(String imUserName) {
    return getToChatUser(imUserName).storeId;
  }

  /**
   * 获取聊天的卖家类型
   */
  public String getToChatUserSellerType(String imUserName) {
    return getToChatUser(imUserName).sellerType;
  }

  public void setCmdImusername(String imUserName) {
    // apply queues the write in the background, unlike the commit calls elsewhere in this class.
    editor.putString(CMD_IM_USER_NAME, imUserName).apply();
  }
  /**
   * 设置当前直播用户name
   */
  public void setCurrentLiveAnchorUserName(String imUserName) {
    if (TextUtils.isEmpty(imUserName)) {
      // Null or empty names are stored as the same default the getter returns for a missing key,
      // so readers see one fallback either way.
      imUserName = "演示主播";
    }
    editor.putString(CURRENT_LIVE_ANCHOR_USER_NAME, imUserName).commit();
  }

  public String getCmdImUserName() {
    // Returns null when no name has ever been set.
    return mSharedPreferences.getString(CMD_IM_USER_NAME, null);
  }

  /**
   * 获取当前直播用户name
   */
  public String getCurrentLiveAnchorUserName() {
    return mSharedPreferences.getString(CURRENT_LIVE_ANCHOR_USER_NAME, "演示主播");
  }

}
