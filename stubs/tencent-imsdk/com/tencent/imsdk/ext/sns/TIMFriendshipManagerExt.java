/*
 * Stand-in for the Tencent IM SDK v3 (an IM service, not served here), kept in memory.
 * The friendship view of the signed-in user: its blacklist, kept per user. Answers come on the
 * main looper; every call fails while nobody is signed in.
 */
package com.tencent.imsdk.ext.sns;

import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.stand_in.ImServer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TIMFriendshipManagerExt {
  private static final TIMFriendshipManagerExt instance = new TIMFriendshipManagerExt();

  private final Map<String, Set<String>> blackLists = new HashMap<>();

  public static TIMFriendshipManagerExt getInstance() {
    return instance;
  }

  public void addBlackList(List<String> identifiers, TIMValueCallBack<List<TIMFriendResult>> callback) {
    change(identifiers, true, callback);
  }

  public void delBlackList(List<String> identifiers, TIMValueCallBack<List<TIMFriendResult>> callback) {
    change(identifiers, false, callback);
  }

  /** The blacklisted users, in the order they were added. */
  public void getBlackList(TIMValueCallBack<List<String>> callback) {
    if (TIMManager.getInstance().getLoginUser().isEmpty()) {
      ImServer.fail(callback, ImServer.ERR_SDK_NOT_LOGGED_IN, "not logged in");
      return;
    }
    ImServer.succeed(callback, new ArrayList<>(blackList()));
  }

  private void change(List<String> identifiers, boolean add, TIMValueCallBack<List<TIMFriendResult>> callback) {
    if (TIMManager.getInstance().getLoginUser().isEmpty()) {
      ImServer.fail(callback, ImServer.ERR_SDK_NOT_LOGGED_IN, "not logged in");
      return;
    }
    List<TIMFriendResult> results = new ArrayList<>();
    for (String identifier : identifiers) {
      if (add) {
        blackList().add(identifier);
      } else {
        blackList().remove(identifier);
      }
      results.add(new TIMFriendResult(identifier));
    }
    ImServer.succeed(callback, results);
  }

  private Set<String> blackList() {
    String user = TIMManager.getInstance().getLoginUser();
    if (!blackLists.containsKey(user)) {
      blackLists.put(user, new LinkedHashSet<String>());
    }
    return blackLists.get(user);
  }
}
