package com.taobao.weex.common;

import com.taobao.weex.WXSDKInstance;

/**
 * Stand-in for the Weex SDK (a JS engine and renderer, not served): base of native modules; WXSDKInstance.callModuleMethod makes one per instance and sets
 * mWXSDKInstance before calling its @JSMethod.
 */
public abstract class WXModule {
  public WXSDKInstance mWXSDKInstance;
}
