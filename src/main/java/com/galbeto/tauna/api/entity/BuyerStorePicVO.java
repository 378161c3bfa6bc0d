package com.galbeto.tauna.api.entity;

import java.io.Serializable;

/**
 * 店铺照片VO
 */
public class BuyerStorePicVO  implements Serializable {

  /**
   * 主键
   */
  public Long id;

  /**
   * 用户ID
   */
  public Long userId;

  /**
   * img URL
   */
  public String imgUrl;

  /**
   * 是否主图
   */
  public Integer isMain;
}
