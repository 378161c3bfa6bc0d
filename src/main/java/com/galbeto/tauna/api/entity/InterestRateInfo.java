/*
 * One entry of WalletApi.getInterestRateList, holding a date string and an annual rate string.
 */
package com.galbeto.tauna.api.entity;

import java.io.Serializable;

public class InterestRateInfo implements Serializable {
  /**
   * 日期
   */
  public String dateStr;
  /**
   * 索引
   */
  public Long index;
  /**
   * 年收益率
   */
  public String yearInterestRate;
}
