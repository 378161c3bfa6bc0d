/*
 * Row shown by SettingServiceAddressAdapter, where an isMain equal to "Y" marks the main address.
 */
package com.galbeto.tauna.api.entity;

import java.io.Serializable;

public class ServiceAddressInfo implements Serializable {
  public int id;
  public String addressUrl;
  public String isMain;
}
