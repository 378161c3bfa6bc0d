/*
 * Stand-in for the Tencent IM SDK v3 (an IM service, not served here), kept in memory.
 * A group tips part of a message (the stand-in has no groups, so none is ever delivered).
 */
package com.tencent.imsdk;

public class TIMGroupTipsElem extends TIMElem {
  private final TIMGroupTipsType tipsType;

  public TIMGroupTipsElem(TIMGroupTipsType tipsType) {
    this.tipsType = tipsType;
  }

  public TIMGroupTipsType getTipsType() {
    return tipsType;
  }

  @Override
  public TIMElemType getType() {
    return TIMElemType.GroupTips;
  }
}
