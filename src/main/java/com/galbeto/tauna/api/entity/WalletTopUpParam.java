/*
 * Request body for WalletApi.preDeposit and preDepositCopy, with a string amount and the payer's
 * details.
 */
package com.galbeto.tauna.api.entity;

import java.io.Serializable;

public class WalletTopUpParam implements Serializable {
  public String amount;

  public Long depositProductId;

  public String payType;

  public String name;

  public String idCard;

  public String outCardNo;

  public String outNo;
}
