package cn.magicwindow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

/**
 * Stand-in for the MagicWindow mLink SDK (not served): routes a link opened in the app. The link's key is its query
 * parameter "mlink" or else its last path segment (e.g. fauna-t://open/mlink_weex?weexPageId=home&jsonParam=...
 * or https://www.hub.example/m?mlink=mlink_home); a link whose key is registered starts that activity with every
 * other query parameter as a String extra (decoded once). Other links are left alone. checkYYB (deferred links
 * through an app store) has nothing to do here.
 */
public class MLinkAPI {
  private final Context context;

  MLinkAPI(Context context) {
    this.context = context;
  }

  public void router(Uri uri) {
    if (uri == null || !uri.isHierarchical()) {
      return;
    }
    String key = uri.getQueryParameter("mlink");
    if (key == null) {
      key = uri.getLastPathSegment();
    }
    Class<? extends Activity> target = key == null ? null : MLink.getInstance(context).routes.get(key);
    if (MagicWindowSDK.configuration != null && MagicWindowSDK.configuration.logEnable) {
      Log.d("MLink", "router " + uri + ": key " + key + " -> " + target);
    }
    if (target == null) {
      return;
    }
    Intent intent = new Intent(context, target);
    for (String name : uri.getQueryParameterNames()) {
      if (!"mlink".equals(name)) {
        intent.putExtra(name, uri.getQueryParameter(name));
      }
    }
    if (!(context instanceof Activity)) {
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
    context.startActivity(intent);
  }

  public void checkYYB() {
  }
}
