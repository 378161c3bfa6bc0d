/*
 * Serializable holder of three dates as preformatted strings, returned by
 * WalletApi.getInterestsDate.
 */
package com.galbeto.tauna.api.entity;

import java.io.Serializable;

public class InterestDateInfo implements Serializable {

  /**
   * 存入日期
   */
  public String depositDateStr;
  /**
   * 首次收益日期
   */
  public String firstInterestRevenueDateStr;
  /**
   * 计息开始日期
   */
  public String interestsStartDateStr;
}
