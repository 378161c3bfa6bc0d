/*
 * Node of a region tree from UserAddressApi.getSonsOfRegion, linked upward by parentId. selected
 * starts false.
 */
package com.galbeto.tauna.api.entity;

import java.io.Serializable;

public class RegionInfo implements Serializable {
  public Long id;
  public String regionName;
  public Long parentId;
  public Integer regionType;
  public Boolean selected = false;
}
