/*
 * Stand-in for the Tencent IM SDK v3 (an IM service, not served here), kept in memory.
 * Only handed through the project's listeners and config, so it holds nothing.
 */
package com.tencent.imsdk;

public class TIMFriendshipSettings {
}
