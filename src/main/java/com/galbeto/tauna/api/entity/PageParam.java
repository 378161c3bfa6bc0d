/*
 * Shared request body for paged list calls such as WalletApi.getTradeRecordList. pageSize and
 * start give the page, and the remaining fields are optional filters, sort settings and search
 * terms that different endpoints read. Every field is a reference type, so any field left unset
 * stays null.
 */
package com.galbeto.tauna.api.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 分页参数
 */
public class PageParam implements Serializable {
  /**
   * pageSize and start are Integer, not int, so a caller that forgets them leaves them null rather
   * than 0.
   */
  public Integer pageSize;
  public Integer start;
  public String queryString;

  // query params
  public String platType;
  public List<String> statuses;
  public String valid;
  public Long objId;
  public Long userId;
  public String orderStatus;
  public List<Long> orderIdList;
  public Long liveRoomId;
  public Long commentId;
  public String commonPart;

  public String pointType;
  public Long storeId;
  public String origin;
  public Long categoryId;
  public String navKey;

  /**
   * 分类ID列表
   */
  public List<Integer> catIdList;
  /**
   * 排序字段
   */
  public String sortName;
  /**
   * 排序类型
   */
  public String sortType;
  public String searchKey;
  public String isRay;
  public String saleParam;

  /**
   * 是否为自营
   */
  public String isSelf;
  /**
   * 是否为热销
   */
  public String isHot;

  /**
   * 品牌ID
   */
  public Integer brandId;

  public String text;
  public String msgType;
  public String monthTime;

  public Integer validStatus;
  public String tradeType;

  public String goodsName;
  public String goodsType;

  public String settlementType;
  public String settlementStatus;
  public String draftStatus;

  public String keyword;
  public String appName;

  public Long sectionId;
}
