/*
 * Stand-in for the Tencent IM SDK v3 (an IM service, not served here), kept in memory.
 * Kinds of the images of an image element.
 */
package com.tencent.imsdk;

public enum TIMImageType {
  Original, Thumb
}
