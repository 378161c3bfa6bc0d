/*
 * Request body for WalletApi.payOrder: a string amount, a pay type, the order ids to pay, and a
 * lottery id that may be null.
 */
package com.galbeto.tauna.api.entity;

import java.io.Serializable;
import java.util.List;

public class WalletPayParam implements Serializable {
  public String amount;
  /**
   * 支付方式
   */
  public String payType;
  /**
   * 订单ID 列表
   */
  public List<Long> orderIdList;
  /**
   * 抽奖ID
   */
  public Long lotteryId;
}
