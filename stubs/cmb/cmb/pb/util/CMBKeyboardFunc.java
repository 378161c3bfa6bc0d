package cmb.pb.util;

import android.app.Activity;
import android.webkit.WebView;

/**
 * Stand-in for the CMB bank keyboard (not served), a plain stand-in for the bank's secure keyboard: the keyboard is
 * absent, so it handles no URL and HandleUrlCall always returns false (the web page goes on as usual).
 */
public class CMBKeyboardFunc {
  public CMBKeyboardFunc(Activity activity) {
  }

  public boolean HandleUrlCall(WebView webView, String url) {
    return false;
  }
}
