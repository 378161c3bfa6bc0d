/*
 * Stand-in for the Tencent IM SDK v3 (an IM service, not served here), kept in memory.
 * The group part of the user config; wraps the friendship and message parts.
 */
package com.tencent.imsdk.ext.group;

import com.tencent.imsdk.ext.sns.TIMUserConfigSnsExt;

public class TIMUserConfigGroupExt extends TIMUserConfigSnsExt {
  public TIMUserConfigGroupExt(TIMUserConfigSnsExt config) {
    super(config);
  }

  /** The stand-in keeps no groups. */
  public TIMUserConfigGroupExt enableGroupStorage(boolean enabled) {
    return this;
  }

  public TIMUserConfigGroupExt setGroupAssistantListener(TIMGroupAssistantListener listener) {
    return this;
  }
}
