/*
 * Stand-in for the Tencent IM SDK v3 (an IM service, not served here), kept in memory.
 * A location part of a message.
 */
package com.tencent.imsdk;

public class TIMLocationElem extends TIMElem {
  private double latitude;
  private double longitude;
  private String desc = "";

  public double getLatitude() {
    return latitude;
  }

  public void setLatitude(double latitude) {
    this.latitude = latitude;
  }

  public double getLongitude() {
    return longitude;
  }

  public void setLongitude(double longitude) {
    this.longitude = longitude;
  }

  public String getDesc() {
    return desc;
  }

  public void setDesc(String desc) {
    this.desc = desc;
  }

  @Override
  public TIMElemType getType() {
    return TIMElemType.Location;
  }
}
