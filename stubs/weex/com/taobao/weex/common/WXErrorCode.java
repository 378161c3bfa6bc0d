package com.taobao.weex.common;

/**
 * Stand-in for the Weex SDK (a JS engine and renderer, not served): the error codes an instance reports to IWXRenderListener.onException.
 */
public enum WXErrorCode {
  /** The bundle text is empty, so no instance could be created from it. */
  WX_DEGRAD_ERR_INSTANCE_CREATE_FAILED("-1004", "instance create failed"),
  /** The bundle could not be read from its URL. */
  WX_DEGRAD_ERR_NETWORK_BUNDLE_DOWNLOAD_FAILED("-1002", "bundle download failed");

  private final String errorCode;
  private final String errorMsg;

  WXErrorCode(String errorCode, String errorMsg) {
    this.errorCode = errorCode;
    this.errorMsg = errorMsg;
  }

  public String getErrorCode() {
    return errorCode;
  }

  public String getErrorMsg() {
    return errorMsg;
  }
}
