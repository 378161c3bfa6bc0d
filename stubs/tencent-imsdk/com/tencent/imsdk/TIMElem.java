/*
 * Stand-in for the Tencent IM SDK v3 (an IM service, not served here), kept in memory.
 * One part of a message: text, custom data, image, sound, location or group tips.
 */
package com.tencent.imsdk;

public abstract class TIMElem {
  public abstract TIMElemType getType();
}
