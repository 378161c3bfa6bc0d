package cn.magicwindow;

import android.content.Context;

/**
 * Stand-in for the MagicWindow mLink SDK (not served): the SDK's settings. With the log enabled the link router
 * logs what it does; page tracking feeds MagicWindow's analytics service, which is absent here.
 */
public class MWConfiguration {
  boolean logEnable;

  public MWConfiguration(Context context) {
  }

  public void setLogEnable(boolean logEnable) {
    this.logEnable = logEnable;
  }

  public void setPageTrackWithFragment(boolean pageTrackWithFragment) {
  }
}
