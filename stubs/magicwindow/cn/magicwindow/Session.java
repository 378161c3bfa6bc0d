package cn.magicwindow;

import android.app.Application;

/**
 * Stand-in for the MagicWindow mLink SDK (not served): automatic sessions feed MagicWindow's analytics service,
 * which is absent here, so the application is only kept and nothing is tracked.
 */
public class Session {
  private static Application application;

  public static void setAutoSession(Application app) {
    application = app;
  }
}
