/*
 * Serializable key and value category entry. Its checked flag stays false until it is set.
 */
package com.galbeto.tauna.api.entity;

import java.io.Serializable;

public class BuyerStoreBizCategory implements Serializable {
  public String catKey;
  public String catValue;
  public boolean checked;    // 是否选中
}
