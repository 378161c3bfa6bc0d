package cn.magicwindow;

import android.content.Context;

/**
 * Stand-in for the MagicWindow mLink SDK (not served): gives the link router for a context.
 */
public class MLinkAPIFactory {
  public static MLinkAPI createAPI(Context context) {
    return new MLinkAPI(context);
  }
}
