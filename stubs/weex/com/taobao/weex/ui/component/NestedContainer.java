package com.taobao.weex.ui.component;

/**
 * Stand-in for the Weex SDK (a JS engine and renderer, not served): a component that embeds another page; the stand-in renders no embedded pages, so this
 * type is only handed to NestedInstanceInterceptor.
 */
public interface NestedContainer {
}
