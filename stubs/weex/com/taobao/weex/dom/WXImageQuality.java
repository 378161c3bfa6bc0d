package com.taobao.weex.dom;

/**
 * Stand-in for the Weex SDK (a JS engine and renderer, not served): the image quality asked of the image adapter.
 */
public enum WXImageQuality {
  AUTO
}
