/*
 * Stand-in for the Tencent IM SDK v3 (an IM service, not served here), kept in memory.
 * Only handed through the project's listeners, so it holds nothing.
 */
package com.tencent.imsdk.ext.group;

public class TIMGroupCacheInfo {
}
