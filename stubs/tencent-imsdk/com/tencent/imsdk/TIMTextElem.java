/*
 * Stand-in for the Tencent IM SDK v3 (an IM service, not served here), kept in memory.
 * A text part of a message.
 */
package com.tencent.imsdk;

public class TIMTextElem extends TIMElem {
  private String text = "";

  public String getText() {
    return text;
  }

  public void setText(String text) {
    this.text = text;
  }

  @Override
  public TIMElemType getType() {
    return TIMElemType.Text;
  }
}
