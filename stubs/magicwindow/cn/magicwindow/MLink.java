package cn.magicwindow;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import cn.magicwindow.mlink.annotation.MLinkRouter;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the MagicWindow mLink SDK (not served), a small working link router: registerWithAnnotation finds
 * the activities of the app's manifest annotated with @MLinkRouter and registers each of their keys; links are
 * then routed by MLinkAPIFactory.createAPI(context).router(uri).
 */
public class MLink {
  private static MLink instance;

  final Map<String, Class<? extends Activity>> routes = new HashMap<>();

  private MLink() {
  }

  public static synchronized MLink getInstance(Context context) {
    if (instance == null) {
      instance = new MLink();
    }
    return instance;
  }

  @SuppressWarnings("unchecked")
  public void registerWithAnnotation(Context context) {
    PackageInfo info;
    try {
      info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
    } catch (PackageManager.NameNotFoundException e) {
      return;
    }
    if (info.activities == null) {
      return;
    }
    for (ActivityInfo activity : info.activities) {
      try {
        Class<?> type = Class.forName(activity.name, false, context.getClassLoader());
        MLinkRouter router = type.getAnnotation(MLinkRouter.class);
        if (router != null && Activity.class.isAssignableFrom(type)) {
          for (String key : router.keys()) {
            routes.put(key, (Class<? extends Activity>) type);
          }
        }
      } catch (ClassNotFoundException e) {
        // a manifest entry without its class: nothing to register
      }
    }
  }
}
