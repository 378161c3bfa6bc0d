package com.galbeto.flora.library.wechat;

public final class R {
  private R() {}
}
