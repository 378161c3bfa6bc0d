package com.galbeto.tauna.api.entity;

import java.io.Serializable;
import java.util.Map;

/**
 * 钱包流水信息
 */
public class WalletTradeInfo implements Serializable {
  /**
   * ID
   */
  public Long id;
  /**
   * 流水号
   */
  public String paymentRecordKey;
  /**
   * 账户ID
   */
  public Long depositAccountId;
  /**
   * 关联账户ID
   */
  public Long relationDepositAccountId;
  /**
   * 关联的名字
   */
  public String relationName;
  /**
   * 交易金额
   */
  public String tradeAmountStr;
  /**
   * 交易类型
   */
  public String tradeType;
  public String tradeTypeDisplay;  // tradeType 的显示文本
  /**
   * 流水创建的时间
   */
  public String createTimeStr;
  /**
   * 交易原因类型
   */
  public String tradeReasonType;
  /**
   * Display text for tradeReasonType. Each Display field pairs server text with a code. refIds and
   * attrMap are kept unparsed.
   */
  public String tradeReasonTypeDisplay;
  /**
   * 交易说明
   */
  public String remark;
  /**
   * 流水来源类型
   */
  public String tradeSrcType;
  public String tradeSrcTypeDisplay;  // tradeSrcType 的显示文本
  /**
   * 关联ID
   */
  public String refIds;
  /**
   * 流水状态
   */
  public String status;
  /**
   * 扩展信息
   */
  public Map<String, String> attrMap;
}
