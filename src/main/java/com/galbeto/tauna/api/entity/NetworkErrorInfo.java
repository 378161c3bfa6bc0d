/*
 * Serializable settings for an error display: message, button text, optional title, icon resource
 * and visibility flag.
 */
package com.galbeto.tauna.api.entity;

import java.io.Serializable;

public class NetworkErrorInfo implements Serializable {
  public String errorText;
  public String btnText;
  public String titleText;
  public Boolean isError;
  public Boolean showView;
  public Integer errorIconRes;

  public NetworkErrorInfo() {
  }

  /**
   * The three four-argument constructors call this one first and then set one extra field each.
   * titleText, showView and errorIconRes stay null unless their overload is used, so callers must
   * check the Boolean and Integer fields before unboxing.
   */
  public NetworkErrorInfo(String errorText, String btnText, Boolean isError) {
    this.errorText = errorText;
    this.btnText = btnText;
    this.isError = isError;
  }

  public NetworkErrorInfo(String errorText, String btnText, Boolean isError, Boolean showView) {
    this(errorText, btnText, isError);
    this.showView = showView;
  }

  public NetworkErrorInfo(String errorText, String btnText, Boolean isError, String titleText) {
    this(errorText, btnText, isError);
    this.titleText = titleText;
  }

  public NetworkErrorInfo(String errorText, String btnText, Boolean isError, Integer errorIconRes) {
    this(errorText, btnText, isError);
    this.errorIconRes = errorIconRes;
  }
}
