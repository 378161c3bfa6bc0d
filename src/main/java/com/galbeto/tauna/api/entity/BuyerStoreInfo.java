/*
 * Serializable store profile. It holds identity, photos and text, plus a province, city, district
 * and street address kept as id and name pairs with latitude and longitude. It also holds
 * contacts, category and brand lists, and counters such as likes, stations and distance. It only
 * holds data, and every field is a reference type, so any of them may be null. Integer, Long,
 * Double and Boolean values must be checked before unboxing. Flag fields such as isOpenNavigation
 * are strings rather than booleans.
 */
package com.galbeto.tauna.api.entity;

import java.io.Serializable;
import java.util.List;

public class BuyerStoreInfo implements Serializable {
  /**
   * 店铺ID
   */
  public Long storeId;
  /**
   * 用户ID
   */
  public Long userId;
  /**
   * 买家端店铺名称
   */
  public String buyerStoreName;
  /**
   * 用户头像
   */
  public String userPhoto;
  /**
   * 店铺照片
   */
  public String buyerStorePhoto;
  /**
   * 店铺简介
   */
  public String buyerStoreBrief;
  /**
   * 服务项目
   */
  public String serviceDesc;
  /**
   * 服务分类列表
   */
  public List<BuyerStoreBizCategory> buyerStoreBizCategoryList;
  /**
   * 店铺地址-省ID
   */
  public Long buyerStoreProvinceId;
  /**
   * 店铺地址-省名称
   */
  public String buyerStoreProvinceName;
  /**
   * 店铺地址-市Id
   */
  public Long buyerStoreCityId;
  /**
   * 店铺地址-市名称
   */
  public String buyerStoreCityName;
  /**
   * 店铺地址-区Id
   */
  public Long buyerStoreDistrictId;
  /**
   * 店铺地址-区名称
   */
  public String buyerStoreDistrictName;
  /**
   * 店铺地址-街道Id
   */
  public Long buyerStoreStreetId;
  /**
   * 店铺地址-街道名称
   */
  public String buyerStoreStreetName;
  /**
   * 详细地址
   */
  public String buyerStoreAddress;
  /**
   * 联系人
   */
  public String buyerContactName;
  /**
   * 联系手机
   */
  public String buyerContactMobile;
  /**
   * 联系电话
   */
  public String buyerContactPhone;
  /**
   * 微信号
   */
  public String buyerWechat;
  /**
   * 纬度
   */
  public Double buyerLat;
  /**
   * 经度
   */
  public Double buyerLon;
  /**
   * IM用户名
   */
  public String imUsername;
  /**
   * 认证级别
   */
  public Integer certLevel;

  /**
   * 服务商品一级分类 文本
   */
  public String levelOneType;
  /**
   * 服务商品二级分类列表 文本
   */
  public List<String> storeTypeList;

  /**
   * 服务商品二级分类 文本
   */
  public String storeTypeName;

  /**
   * 服务商品二级分类
   */
  public String storeType;

  /**
   * 距离
   */
  public Integer distance;
  /**
   * 连锁店
   */
  public String storeChain;

  /**
   * 支付方式列表
   */
  public List<String> bizPayList;
  /**
   * 店铺昵称
   */
  public String storeNickName;
  /**
   * 门店执照
   */
  public String storeLicense;

  /**
   * 主营车辆品牌列表
   */
  public List<String> bizCarBrandList;

  /**
   * 营业时间
   */
  public String businessHours;

  /**
   * 工位数
   */
  public Integer storeStationNum;

  /**
   * 连锁店数量
   */
  public Integer storeChainNum;

  /**
   * 备注
   */
  public String remark;

  /**
   * 店铺照片
   */
  public String storePhoto;

  public String storeIncoming;

  /**
   * 点赞数
   */
  public Long likeCount;

  /**
   * 是否已点赞
   */
  public Boolean like;

  /**
   * 广告类型
   */
  public String adType;

  /**
   * 店铺面积
   */
  public String storeArea;

  /**
   * 评价星级
   */
  public String storeRating;

  public String isRayLocation;

  /**
   * 是否开启导航，Y是，N否
   */
  public String isOpenNavigation;

  /**
   * 主键
   */
  public Long id;

  /**
   * Each element carries an imgUrl and an Integer isMain, separate from the single-string photo
   * fields buyerStorePhoto and storePhoto.
   */
  public List<BuyerStorePicVO> buyerStorePicVOList;

  /**
   * Each element names a car brand by carBrandId and carBrandName, whereas bizCarBrandList holds
   * brands as plain strings.
   */
  public List<StoreFixCarVO> storeFixCarVOList;

}
