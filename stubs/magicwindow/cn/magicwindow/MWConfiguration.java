package cn.magicwindow;

import android.content.Context;

/**
 * Stand-in for the MagicWindow mLink SDK (not served): the SDK's settings, kept. With the log enabled the link
 * router logs what it does.
 */
public class MWConfiguration {
  private final Context context;
  boolean logEnable;
  boolean pageTrackWithFragment;

  public MWConfiguration(Context context) {
    this.context = context.getApplicationContext();
  }

  public void setLogEnable(boolean logEnable) {
    this.logEnable = logEnable;
  }

  public void setPageTrackWithFragment(boolean pageTrackWithFragment) {
    this.pageTrackWithFragment = pageTrackWithFragment;
  }
}
