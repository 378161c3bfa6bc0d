/*
 * Car brand entry in BuyerStoreInfo.storeFixCarVOList, given by id and name.
 */
package com.galbeto.tauna.api.entity;

import java.io.Serializable;

public class StoreFixCarVO implements Serializable {
  public Long id;
  public Long userId;
  public Long carBrandId;
  public String carBrandName;
}
