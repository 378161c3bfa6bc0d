/*
 * Holds a notiName string and an ext map of arbitrary values.
 */
package com.galbeto.tauna.api.entity;

import java.io.Serializable;
import java.util.Map;

public class WebViewJSParam implements Serializable {
  public String notiName;
  /**
   * 扩展参数
   */
  public Map<String, Object> ext;
}
