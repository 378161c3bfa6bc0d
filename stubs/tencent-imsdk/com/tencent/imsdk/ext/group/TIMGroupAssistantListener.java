/*
 * Stand-in for the Tencent IM SDK v3 (an IM service, not served here), kept in memory.
 * Told of group member and group changes (never called: the stand-in has no groups).
 */
package com.tencent.imsdk.ext.group;

import com.tencent.imsdk.TIMGroupMemberInfo;

import java.util.List;

public interface TIMGroupAssistantListener {
  void onMemberJoin(String groupId, List<TIMGroupMemberInfo> memberInfos);

  void onMemberQuit(String groupId, List<String> members);

  void onMemberUpdate(String groupId, List<TIMGroupMemberInfo> memberInfos);

  void onGroupAdd(TIMGroupCacheInfo groupCacheInfo);

  void onGroupDelete(String groupId);

  void onGroupUpdate(TIMGroupCacheInfo groupCacheInfo);
}
