/*
 * Stand-in for the Tencent IM SDK v3 (an IM service, not served here), kept in memory.
 * One served image of an image element: its kind and URL.
 */
package com.tencent.imsdk;

public class TIMImage {
  private final TIMImageType type;
  private final String url;

  TIMImage(TIMImageType type, String url) {
    this.type = type;
    this.url = url;
  }

  public TIMImageType getType() {
    return type;
  }

  public String getUrl() {
    return url;
  }
}
