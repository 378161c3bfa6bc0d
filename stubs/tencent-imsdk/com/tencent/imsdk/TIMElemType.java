/*
 * Stand-in for the Tencent IM SDK v3 (an IM service, not served here), kept in memory.
 * Element types.
 */
package com.tencent.imsdk;

public enum TIMElemType {
  Text, Custom, Image, Sound, Location, GroupTips, GroupSystem, SNSTips
}
