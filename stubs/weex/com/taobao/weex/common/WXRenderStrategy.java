package com.taobao.weex.common;

/**
 * Stand-in for the Weex SDK (a JS engine and renderer, not served): how an instance renders; the stand-in always renders once, after a post to the main looper.
 */
public enum WXRenderStrategy {
  APPEND_ASYNC
}
