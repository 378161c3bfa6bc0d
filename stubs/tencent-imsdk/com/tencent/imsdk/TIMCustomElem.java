/*
 * Stand-in for the Tencent IM SDK v3 (an IM service, not served here), kept in memory.
 * A custom part of a message: bytes that the app reads itself (here JSON).
 */
package com.tencent.imsdk;

public class TIMCustomElem extends TIMElem {
  private byte[] data = new byte[0];

  public byte[] getData() {
    return data;
  }

  public void setData(byte[] data) {
    this.data = data;
  }

  @Override
  public TIMElemType getType() {
    return TIMElemType.Custom;
  }
}
