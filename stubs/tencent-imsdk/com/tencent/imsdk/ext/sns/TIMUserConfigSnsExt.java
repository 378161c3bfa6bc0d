/*
 * Stand-in for the Tencent IM SDK v3 (an IM service, not served here), kept in memory.
 * The friendship part of the user config.
 */
package com.tencent.imsdk.ext.sns;

import com.tencent.imsdk.ext.message.TIMUserConfigMsgExt;

public class TIMUserConfigSnsExt extends TIMUserConfigMsgExt {
  public TIMUserConfigSnsExt(TIMUserConfigMsgExt config) {
    super(config);
  }

  /** The stand-in keeps no friend lists. */
  public TIMUserConfigSnsExt enableFriendshipStorage(boolean enabled) {
    return this;
  }

  public TIMUserConfigSnsExt setFriendshipProxyListener(TIMFriendshipProxyListener listener) {
    return this;
  }
}
