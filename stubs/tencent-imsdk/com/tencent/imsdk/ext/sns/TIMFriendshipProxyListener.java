/*
 * Stand-in for the Tencent IM SDK v3 (an IM service, not served here), kept in memory.
 * Told of friendship changes (never called: the stand-in has no friend lists).
 */
package com.tencent.imsdk.ext.sns;

import com.tencent.imsdk.TIMSNSChangeInfo;
import com.tencent.imsdk.TIMUserProfile;

import java.util.List;

public interface TIMFriendshipProxyListener {
  void OnAddFriends(List<TIMUserProfile> users);

  void OnDelFriends(List<String> identifiers);

  void OnFriendProfileUpdate(List<TIMUserProfile> profiles);

  void OnAddFriendReqs(List<TIMSNSChangeInfo> reqs);
}
