package cn.magicwindow;

import android.app.Application;

/**
 * Stand-in for the MagicWindow mLink SDK (not served): automatic sessions feed MagicWindow's analytics service,
 * which is absent here, so nothing is tracked.
 */
public class Session {
  public static void setAutoSession(Application app) {
  }
}
