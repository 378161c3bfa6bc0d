/*
 * Wallet account snapshot returned by WalletApi.getDepositAccountInfo. Amounts and the rate are
 * strings, so any arithmetic must parse them first.
 */
package com.galbeto.tauna.api.entity;

import java.io.Serializable;

public class WalletAccountInfo implements Serializable {
  public String status;

  /**
   * 可用余额
   */
  public String availableAmountStr;
  /**
   * 本金
   */
  public String principalAmountStr;
  /**
   * 昨日收益
   */
  public String lastDayInterestRevenueAmountStr;
  /**
   * 利息收益
   */
  public String interestRevenueAmountStr;
  /**
   * 冻结金额
   */
  public String frozenAmountStr;
  /**
   * 利率
   */
  public String interestRate;
  /**
   * 累计收益
   */
  public String totalInterestRevenueAmountStr;
  /**
   * id and personId are Long, so compare them with equals rather than ==, because boxed values
   * outside the small cached range are distinct objects.
   */
  public Long id;


  public Long personId;


  public String hasWithdrawCard;

  public String dispOverdueAmount;

  public String dispAvailableAmount;

  /**
   * 全部可用金额
   */
  public String allAvailableAmountStr;

  /**
   * 存款产品是否计息  Y计算，N不计算
   */
  public String isDepositProductCountInterest;

  /**
   * 是否实名认证 Y是，N否
   */
  @Deprecated
  public String isVerified;
}
