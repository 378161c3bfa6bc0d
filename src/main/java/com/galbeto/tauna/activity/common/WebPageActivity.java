/*
 * Shows a web page in a bridged WebView, either a decoded URL or an inline HTML string. initData
 * applies the settings, builds the request headers and copies the network cookie store into the
 * WebView before the first load. The extra headers, and the session id given to scripts, go only
 * to URLs whose host passes isAppHost, so every reload and in-page navigation passes through
 * headersFor. Scripts call into the activity through the JavaScriptInterface registered as
 * "Fauna", which can open a share sheet, a file picker or a pay-waiting dialog. Results go back to
 * the page as callHandler notifications or through the stored file-chooser callbacks.
 */
package com.galbeto.tauna.activity.common;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;

import cmb.pb.util.CMBKeyboardFunc;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.galbeto.fauna.annotation.Extra;
import com.galbeto.fauna.dingtalk.DingTalkHelper;
import com.galbeto.fauna.jsbridge.BridgeUtil;
import com.galbeto.fauna.jsbridge.BridgeWebView;
import com.galbeto.fauna.jsbridge.FaunaJavaScriptInterface;
import com.galbeto.fauna.mvvmtool.command.ReplyCommand;
import com.galbeto.fauna.util.CommonSharedPreferenceManager;
import com.galbeto.fauna.util.MsgUtil;
import com.galbeto.fauna.widget.Html5FilePicker;
import com.galbeto.flora.library.wechat.WeChatHelper;
import com.galbeto.tauna.R;
import com.galbeto.tauna.activity.WeexActivity;
import com.galbeto.tauna.activity.login.NewLoginActivity;
import com.galbeto.tauna.api.base.Net;
import com.galbeto.tauna.api.entity.UserInfo;
import com.galbeto.tauna.api.entity.WebViewJSParam;
import com.galbeto.tauna.base.BaseActivity;
import com.galbeto.tauna.config.BuildInfo;
import com.galbeto.tauna.config.Constants;
import com.galbeto.tauna.config.SharedPreferencesManager;
import com.galbeto.tauna.util.ActivityUtilKt;
import com.galbeto.tauna.util.DoduoCommonUtil;
import com.galbeto.tauna.util.ULog;
import com.galbeto.tauna.widget.SharePopWindow;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Cookie;

public class WebPageActivity extends BaseActivity {
  @Extra Long id;
  @Extra String titleStr;
  @Extra Boolean doNotShowRefresh;
  @Extra String from;
  @Extra String basePayUrl;
  @Extra String webUrl;
  @Extra String webHtml;
  @Extra Boolean isInsure;
  @Extra Long orderId;
  @Extra Long partsOrderId;
  @BindView(R.id.container) LinearLayout container;
  @BindView(R.id.web_content) BridgeWebView webView;
  @BindView(R.id.loading_anim_layout) LinearLayout loadingAnimLayout;
  @BindView(R.id.loading_animation) ImageView loadingAnimation;
  /**
   * Taken from loadingAnimation's background in initData. Started, stopped and reset only by
   * onProgressChanged; that code skips its work while this field is still null.
   */
  private AnimationDrawable loadingAnimDrawable;
  /**
   * Created only in showPayWaiting and dismissed by resultHandler once the delayed message
   * arrives.
   */
  private AlertDialog waitingDialog;
  private SharePopWindow sharePopWindow;
  /**
   * Filled in place by buildHeaders, so each rebuild overwrites keys in the same map. The "cookie"
   * key is only replaced when a cookie list is returned; otherwise it keeps its earlier value.
   */
  private Map<String, String> headers = new HashMap<>();
  /**
   * Pending chooser callback from the openFileChooser overloads. deliverFileResult answers it with
   * one Uri and clears it.
   */
  private ValueCallback<Uri> fileUploadCallback;
  /**
   * Pending callback from onShowFileChooser. deliverFileResult answers it on API 21 and above and
   * then clears it, so a second delivery does nothing.
   */
  private ValueCallback<Uri[]> fileUploadCallbackArray;
  private BroadcastReceiver wechatShareReceiver;
  private BroadcastReceiver dingtalkShareReceiver;
  private Html5FilePicker filePicker;
  /**
   * Written in onPageStarted on the UI thread. It is read by bridge methods, which WebView runs on
   * its own thread, hence volatile.
   */
  private volatile String currentUrl;
  @BindView(R.id.video_full_screen_container) FrameLayout videoFullScreenContainer;
  private String pendingTitle;
  private String pendingMessage;

  /**
   * Read from the intent only when the page was opened from PreparePayActivity; otherwise it stays
   * false.
   */
  private boolean coinTopUp;

  /**
   * Receives the delayed message from showPayWaiting. With what 0 and a non-empty jumpTo, it sets
   * the result and, for "wallet", opens the deposit success Weex page before dismissing the
   * dialog. An empty jumpTo just dismisses the dialog.
   */
  private Handler resultHandler = new Handler() {
    @Override public void handleMessage(Message msg) {
      String jumpTo = msg.getData().getString("jumpTo");
      if (!TextUtils.isEmpty(jumpTo)) {
        if (msg.what == 0) {
          // -1 is the value of RESULT_OK, so the caller sees success even when jumpTo names no
          // known page.
          setResult(-1);
          switch (jumpTo) {
            case "wallet":
              Bundle bundle = new Bundle();
              bundle.putString("pageId", "tauna/manage/deposit/rechargeSuccess.weex.js");
              ActivityUtilKt.pushViewByClass(WebPageActivity.this, WeexActivity.class, bundle, false);
              break;
          }
          waitingDialog.dismiss();
        }
      } else {
        waitingDialog.dismiss();
      }
    }
  };

  /**
   * Shared by the hardware back key and the toolbar back button. The PreparePayActivity check
   * comes first, so that caller always gets RESULT_CANCELED even when the page has history. Only
   * after that is WebView history tried, and the activity is popped when there is none.
   */
  private void handleBack() {
    if (TextUtils.equals("PreparePayActivity", from)) {
      setResult(RESULT_CANCELED);
      finish();
    } else if (webView.canGoBack()) {
      webView.copyBackForwardList().getSize();
      webView.goBack();
    } else {
      ActivityUtilKt.popViewSimple(WebPageActivity.this, true);
    }
  }

  /**
   * Created once and reused on later shares. It turns the share-result broadcast into a
   * "shareResult" notification for the page, with platform "dingtalk".
   */
  private void initDingTalkReceiver() {
    if (dingtalkShareReceiver == null) {
      dingtalkShareReceiver = new BroadcastReceiver() {
        @Override public void onReceive(Context context, Intent intent) {
          WebViewJSParam args = new WebViewJSParam();
          args.notiName = "shareResult";
          Map<String, Object> achieveData = new HashMap<>();
          achieveData.put("platform", "dingtalk");
          if (intent != null) {
            // -100 is only the default for a missing extra. A missing extra and a null intent both
            // report "fail"; code 0 reports "success" and any other code, e.g. 2, reports "fail".
            int errCode = intent.getIntExtra("dingtalkShareResult", -100);

            if (errCode != -100) {
              switch (errCode) {
                case 0:
                  achieveData.put("result", "success");
                  break;
                default:
                  achieveData.put("result", "fail");
              }
            } else {
              achieveData.put("result", "fail");
            }
          } else {
            achieveData.put("result", "fail");
          }
          args.ext = achieveData;
          // The Gson-serialised param goes to the page's native-notification handler; the reply
          // callback only logs the sent JSON.
          webView.callHandler(Constants.instance.getNativeNotificationFiredEvent(), new Gson().toJson(args),
              result -> ULog.companion.debug(new Gson().toJson(args)));
        }
      };
    }
  }

  /**
   * Gathers device, city and location values from preferences plus the "tauna" cookie list into
   * the headers map sent with app-host loads.
   */
  private void buildHeaders() {
    String deviceId = CommonSharedPreferenceManager.getInstance().getImei();
    String osVersion = "Android|" + Build.BRAND + "|" + Build.MODEL + "|" + Build.VERSION.RELEASE;
    String cityStation = SharedPreferencesManager.getInstance().getChooseCityId();
    // With city A, district B and street C this gives "A市,B,C". Missing values are concatenated as
    // they come.
    String locationSite =
        SharedPreferencesManager.getInstance().getLocationCity()
            + "市,"
            + SharedPreferencesManager.getInstance().getLocationDistrict()
            + ","
            + SharedPreferencesManager.getInstance().getLocationStreet();
    headers.put("deviceId", deviceId);
    headers.put("osVersion", osVersion);
    headers.put("cityStation", cityStation);
    headers.put("locationSite", locationSite);
    headers.put("appVersion", DoduoCommonUtil.getInstance().getVersionName());
    // The cookies are joined with ';', each followed by its domain and path attributes. Two
    // cookies a=1 and b=2 on domain d with path / give "a=1;domain=d;path=/;b=2;domain=d;path=/".
    List<Cookie> cookies = Net.companion.getCookies("tauna");
    if (cookies != null) {
      StringBuilder sb = new StringBuilder();
      for (Cookie cookie : cookies) {
        if (sb.length() > 0) sb.append(";");
        sb.append(String.format(cookie.name() + "=%s", cookie.value()));
        sb.append(String.format(";domain=%s", cookie.domain()));
        sb.append(String.format(";path=%s", cookie.path()));
      }
      headers.put("cookie", sb.toString());
    }
  }

  /** Whether url is on one of the app's own hosts (those Net trusts); only these get its session. */
  private static boolean isAppHost(String url) {
    String host = url == null ? null : Uri.parse(url).getHost();
    // Compares the exact host string, so a subdomain of one of these hosts does not match. A URL
    // with no parseable host gets a null host.
    return TextUtils.equals(host, Constants.instance.getMallHost())
        || TextUtils.equals(host, Constants.instance.getZoneHost())
        || TextUtils.equals(host, DoduoCommonUtil.getInstance().getServerUrl())
        || TextUtils.equals(host, DoduoCommonUtil.getInstance().getHostName());
  }

  /** The headers go with the app's own pages; a page on another host is loaded without them. */
  private Map<String, String> headersFor(String url) {
    // Pages on other hosts get a new empty map rather than the shared headers map.
    return isAppHost(url) ? headers : new HashMap<String, String>();
  }

  /**
   * Called in initData before any load, so the first request already uses these settings.
   */
  private void configureWebSettings() {
    WebSettings settings = webView.getSettings();
    settings.setJavaScriptEnabled(true);
    settings.setLoadsImagesAutomatically(true);
    settings.setDomStorageEnabled(true);
    settings.setCacheMode(WebSettings.LOAD_DEFAULT);
    settings.setLoadWithOverviewMode(true);
    settings.setAllowFileAccess(true); // 设置允许访问文件数据
    settings.setAppCacheEnabled(true);
    settings.setDatabaseEnabled(true);
    settings.setUseWideViewPort(true);
    // 为 getUserAgentString 添加尾缀
    String userAgent = settings.getUserAgentString();
    // The version suffix lets pages detect this app from the user agent.
    userAgent = userAgent + " storefront/" + BuildInfo.companion.getVersionName();
    settings.setUserAgentString(userAgent);
    settings.setPluginState(WebSettings.PluginState.ON); // 支持插件
    // A fixed 100% text zoom keeps page text from following the system font scale.
    settings.setTextZoom(100);
    settings.setSavePassword(false); // 禁止密码保存
  }

  /**
   * Same flow as initDingTalkReceiver, but reads the "wechatShareResult" extra and reports
   * platform "wechat".
   */
  private void initWeChatReceiver() {
    if (wechatShareReceiver == null) {
      wechatShareReceiver = new BroadcastReceiver() {
        @Override public void onReceive(Context context, Intent intent) {
          WebViewJSParam args = new WebViewJSParam();
          args.notiName = "shareResult";
          Map<String, Object> achieveData = new HashMap<>();
          achieveData.put("platform", "wechat");
          if (intent != null) {
            int errCode = intent.getIntExtra("wechatShareResult", -100);

            if (errCode != -100) {
              switch (errCode) {
                case 0:
                  achieveData.put("result", "success");
                  break;
                default:
                  achieveData.put("result", "fail");
              }
            } else {
              achieveData.put("result", "fail");
            }
          } else {
            achieveData.put("result", "fail");
          }
          args.ext = achieveData;
          webView.callHandler(Constants.instance.getNativeNotificationFiredEvent(), new Gson().toJson(args),
              result -> ULog.companion.debug(new Gson().toJson(args)));
        }
      };
    }
  }

  /**
   * Branches are tried in order. The getCode34 request with RESULT_OK finishes with RESULT_OK. A
   * successful camera or album result goes through the picker to deliverFileResult. A failed one
   * delivers null, which releases the WebView's pending chooser so a later upload can open it
   * again. The getCode204 request finishes regardless of result code.
   */
  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == Constants.instance.getCode34() && resultCode == RESULT_OK) {
      setResult(RESULT_OK);
      finish();
    } else if (resultCode == RESULT_OK
        && filePicker != null
        && (requestCode == Html5FilePicker.REQUEST_CODE_CAMERA
            || requestCode == Html5FilePicker.REQUEST_CODE_ALBUM)) {
      filePicker.onActivityResult(requestCode, resultCode, data, uri -> deliverFileResult(uri));
    } else if (resultCode != RESULT_OK
        && filePicker != null
        && (requestCode == Html5FilePicker.REQUEST_CODE_CAMERA
            || requestCode == Html5FilePicker.REQUEST_CODE_ALBUM)) {
      deliverFileResult(null);
    } else if (requestCode == Constants.instance.getCode204()) {
      finish();
    }
  }

  /**
   * The WebView is detached from its parent and its child views are removed before destroy. This
   * happens only while it still has a parent.
   */
  @Override protected void onDestroy() {
    if (webView != null) {
      ViewGroup parent = (ViewGroup) webView.getParent();
      if (parent != null) {
        parent.removeView(webView);
        webView.removeAllViews();
        webView.destroy();
      }
    }
    super.onDestroy();
  }

  /**
   * Every back press is consumed here, so the default activity finish never runs for KEYCODE_BACK;
   * handleBack decides instead.
   */
  @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      handleBack();
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override protected void onPause() {
    super.onPause();
  }

  @Override public void onResume() {
    super.onResume();
  }

  @Override protected int getLayoutId() {
    return R.layout.web_page_activity;
  }

  /**
   * After login the cookies and headers are rebuilt before the current URL is reloaded, so the
   * page sees the new session.
   */
  @Override protected void onLogin() {
    syncCookies(WebPageActivity.this.context, webView.getUrl());
    buildHeaders();
    webView.loadUrl(webView.getUrl(), headersFor(webView.getUrl()));
  }

  /**
   * One picker instance is reused. Its dismiss listener sends null to the pending callback; if a
   * file was already delivered, the callback is cleared and that null does nothing.
   */
  public void showFilePicker() {
    if (filePicker == null) {
      filePicker = new Html5FilePicker(this);
    }
    filePicker.setDismissListener(new Html5FilePicker.MyDismiss() {
      @Override public void dismiss() {
        deliverFileResult(null);
      }
    });
    filePicker.show();
  }

  /**
   * The order matters: settings, then headers, then cookies are prepared before anything is
   * loaded.
   */
  @Override protected void initData() {
    loadingAnimation.setBackgroundResource(R.drawable.web_loading_anim);
    loadingAnimDrawable = (AnimationDrawable) loadingAnimation.getBackground();
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
    configureWebSettings();
    buildHeaders();
    if (!TextUtils.isEmpty(webUrl)) {
      syncCookies(WebPageActivity.this.context, webUrl);
    }
    if (TextUtils.isEmpty(titleStr)) {
      // Falls back to the app name until onPageFinished or a script sets a page title.
      getToolBar().setTitle(getResources().getString(R.string.app_name));
    } else {
      getToolBar().setTitle(titleStr);
    }

    if (from != null && !TextUtils.equals("RegisterActivity", from)) {
      TextUtils.equals("InstallmentApplyStepOneActivity", from);
    }
    if (TextUtils.equals("PreparePayActivity", from)) {
      Intent intent = getIntent();
      coinTopUp = intent.getBooleanExtra("coinTopUp", coinTopUp);
    }
    getToolBar().setLeftLayoutClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        handleBack();
      }
    });

    // A null extra counts as not TRUE, so the refresh button shows unless the caller passes TRUE.
    if (!Boolean.TRUE.equals(doNotShowRefresh)) {
      getToolBar().setRightLayoutVisibility(View.VISIBLE);
      getToolBar().setRightLayoutClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          syncCookies(WebPageActivity.this.context, webView.getUrl());
          buildHeaders();
          // Refresh redoes cookies and headers like onLogin, then reloads the WebView's current
          // URL.
          webView.loadUrl(webView.getUrl(), headersFor(webView.getUrl()));
        }
      });
    } else {
      getToolBar().setRightLayoutVisibility(View.GONE);
    }

    webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
    webView.requestFocus();
    webView.requestFocusFromTouch();
    // Makes these bridge methods callable from page scripts as window.Fauna.
    webView.addJavascriptInterface(new JavaScriptInterface(), "Fauna");
    webView.setWebViewClient(new FaunaWebViewClient());
    webView.setWebChromeClient(new FaunaWebChromeClient());
    if (!TextUtils.isEmpty(webUrl)) {
      try {
        webUrl = URLDecoder.decode(webUrl, "UTF-8");
      } catch (UnsupportedEncodingException e) {
        e.printStackTrace();
      }
      Uri uri = Uri.parse(webUrl);

      // When both webUrl and webHtml are set, webUrl wins.
      webView.loadUrl(webUrl, headersFor(webUrl));
    } else if (!TextUtils.isEmpty(webHtml)) {
      //加载数据
      webView.loadDataWithBaseURL(basePayUrl, webHtml, "text/html", "utf-8", "");
    }
    DoduoCommonUtil.getInstance().setStatusBarColor(this, null);
  }

  /**
   * Mirrors onLogin, so the reloaded page drops the old session's cookies and headers.
   */
  @Override protected void onLogout() {
    syncCookies(WebPageActivity.this.context, webView.getUrl());
    buildHeaders();
    webView.loadUrl(webView.getUrl(), headersFor(webView.getUrl()));
  }

  /**
   * Registers the two result receivers and then shows a popup with three commands, keyed
   * "wechat_friend", "wechat_moment" and "dingtalk".
   */
  private void showShareDialog(String targetUrl, String title, String description,
      String imageUrl) {
    initWeChatReceiver();
    initDingTalkReceiver();
    IntentFilter wechatShareResultFilter = new IntentFilter();
    wechatShareResultFilter.addAction(Constants.instance.getWechatShareResult());
    registerReceiver(wechatShareReceiver, wechatShareResultFilter);

    IntentFilter dingtalkShareResultFilter = new IntentFilter();
    dingtalkShareResultFilter.addAction(Constants.instance.getDingtalkShareResult());
    registerReceiver(dingtalkShareReceiver, dingtalkShareResultFilter);

    Map<String, ReplyCommand<?>> commands = new HashMap<>();
    // A "jumpToShare" notification is sent only when the app is installed, but the share call runs
    // either way. This command and the next differ only in the final argument to shareWebLink, 0
    // versus 1.
    ReplyCommand privateWeChat = new ReplyCommand<>(() -> {
      if (WeChatHelper.isWeChatInstalled()) {
        WebViewJSParam args = new WebViewJSParam();
        args.notiName = "jumpToShare";
        Map<String, Object> ext = new HashMap<>();
        ext.put("platform", "wechat");
        args.ext = ext;
        webView.callHandler(Constants.instance.getNativeNotificationFiredEvent(), new Gson().toJson(args),
            result -> ULog.companion.debug(new Gson().toJson(args)));
      }
      DoduoCommonUtil.getInstance().shareWebLink(context, targetUrl, title, description, imageUrl, 0);
      sharePopWindow.dismiss();
    });

    ReplyCommand publicWeChat = new ReplyCommand<>(() -> {
      if (WeChatHelper.isWeChatInstalled()) {
        WebViewJSParam args = new WebViewJSParam();
        args.notiName = "jumpToShare";
        Map<String, Object> ext = new HashMap<>();
        ext.put("platform", "wechat");
        args.ext = ext;
        webView.callHandler(Constants.instance.getNativeNotificationFiredEvent(), new Gson().toJson(args),
            result -> ULog.companion.debug(new Gson().toJson(args)));
      }
      DoduoCommonUtil.getInstance().shareWebLink(context, targetUrl, title, description, imageUrl, 1);
      sharePopWindow.dismiss();
    });

    // Shares through shareByType with type "dingtalk" instead of shareWebLink.
    ReplyCommand dingtalk = new ReplyCommand<>(() -> {
      if (DingTalkHelper.isDingTalkInstalled()) {
        WebViewJSParam args = new WebViewJSParam();
        args.notiName = "jumpToShare";
        Map<String, Object> ext = new HashMap<>();
        ext.put("platform", "dingtalk");
        args.ext = ext;
        webView.callHandler(Constants.instance.getNativeNotificationFiredEvent(), new Gson().toJson(args),
            result -> ULog.companion.debug(new Gson().toJson(args)));
      }
      DoduoCommonUtil.getInstance()
          .shareByType(context, targetUrl, title, description, imageUrl, -1,
              "dingtalk");
      sharePopWindow.dismiss();
    });

    commands.put("wechat_friend", privateWeChat);
    commands.put("wechat_moment", publicWeChat);
    commands.put("dingtalk", dingtalk);

    // A popup that is already showing is kept with the commands it was built with; otherwise a new
    // one is built with this call's target.
    if (sharePopWindow == null || !sharePopWindow.isShowing()) {
      sharePopWindow = new SharePopWindow(WebPageActivity.this, commands);
    }

    sharePopWindow.showAtLocation(
        WebPageActivity.this.<View>findViewById(R.id.container),
        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
        0,
        0);
  }

  /**
   * Only one chooser request is pending at a time. An older one is answered with null before it is
   * replaced.
   */
  public void openFileChooserCallback(ValueCallback<Uri> uploadFile) {
    if (fileUploadCallback != null) {
      fileUploadCallback.onReceiveValue(null);
    }
    fileUploadCallback = uploadFile;
    showFilePicker();
  }

  /**
   * The SDK level selects which callback is answered: the array callback on 21 and above, the
   * single-Uri one below. A picked uri becomes a one-element array there, and null cancels. The
   * callback is cleared afterwards.
   */
  private void deliverFileResult(Uri uri) {
    if (Build.VERSION.SDK_INT >= 21) {
      if (fileUploadCallbackArray != null) {
        if (uri != null) {
          fileUploadCallbackArray.onReceiveValue(new Uri[] { uri });
        } else {
          fileUploadCallbackArray.onReceiveValue(null);
        }
        fileUploadCallbackArray = null;
      }
    } else {
      if (fileUploadCallback != null) {
        if (uri != null) {
          fileUploadCallback.onReceiveValue(uri);
        } else {
          fileUploadCallback.onReceiveValue(null);
        }
        fileUploadCallback = null;
      }
    }
  }

  /**
   * Clears the WebView cookie store, then sets each "fauna" cookie for the given url in the same
   * name, domain and path form as buildHeaders. Any exception is logged. Because removal runs
   * first, a failure partway leaves only the cookies set before the error.
   */
  private void syncCookies(Context context, String url) {
    try {
      // createInstance must come before CookieSyncManager.getInstance below, which throws if no
      // instance exists.
      CookieSyncManager.createInstance(context);
      CookieManager cookieManager = CookieManager.getInstance();
      cookieManager.removeAllCookie();
      cookieManager.setAcceptCookie(true);
      List<Cookie> cookies = Net.companion.getCookies("fauna");
      for (Cookie cookie : cookies) {
        String temp = String.format(cookie.name() + "=%s", cookie.value());
        temp += String.format(";domain=%s", cookie.domain());
        temp += String.format(";path=%s", cookie.path());
        cookieManager.setCookie(url, temp);
      }
      CookieSyncManager.getInstance().sync();
      String newCookies = cookieManager.getCookie(url);
    } catch (Exception e) {
      ULog.companion.error(e.getMessage());
    }
  }

  /**
   * WebView calls these methods on its own background thread, so any UI change is posted with
   * runOnUiThread.
   */
  public class JavaScriptInterface implements FaunaJavaScriptInterface {

    public JavaScriptInterface() {
    }

    @Override @JavascriptInterface public void scrollToTop() {
      if (webView != null) {
        WebPageActivity.this.activity.runOnUiThread(() -> webView.scrollTo(0, 0));
      }
    }

    /**
     * Set screen orientation.
     *
     * @param target 'LANDSCAPE' or 'PORTRAIT'
     */
    @Override @JavascriptInterface public void setScreenOrientation(String target) {
      if (TextUtils.isEmpty(target)) {
        return;
      }
      if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
          && TextUtils.equals(target, "LANDSCAPE")) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
      } else if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
          && TextUtils.equals(target, "PORTRAIT")) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
      } else {
        return;
      }
    }

    @Override @JavascriptInterface public void scan() {
    }

    @Override @JavascriptInterface public void startShake() {
    }

    @Override @JavascriptInterface public void stopShake() {
    }

    @Override @JavascriptInterface public void finishCurrentView() {
      WebPageActivity.this.activity.finish();
    }

    @Override @JavascriptInterface public void jumpToMainView() {
      finishMainActivities();
    }

    /**
     * Besides hiding the button, a no-op listener replaces the refresh listener set in initData.
     */
    @Override @JavascriptInterface public void hideRefreshItem() {
      // hide right toolbar item
      WebPageActivity.this.activity.runOnUiThread(() -> {
        getToolBar().setRightLayoutVisibility(View.GONE);
        getToolBar().setRightLayoutClickListener(view -> {
        });
      });
    }

    @Override @JavascriptInterface public String getJPushRegId() {
      return "";
    }

    @JavascriptInterface public String getMiPushRegId() {
      return "";
    }

    @JavascriptInterface public String getHuaweiPushRegId() {
      return "";
    }

    @JavascriptInterface public String getUPushRegId() {
      return "";
    }

    @Override @JavascriptInterface public int getUserId() {
      return SharedPreferencesManager.getInstance().getUserId();
    }

    @Override @JavascriptInterface public String getSystem() {
      return "android";
    }

    /**
     * An empty stored id gives 0. A non-numeric one makes Integer.valueOf throw.
     */
    @Override @JavascriptInterface public int getChooseCityId() {
      String cityId = SharedPreferencesManager.getInstance().getChooseCityId();
      if (!TextUtils.isEmpty(cityId)) return Integer.valueOf(cityId);
      return 0;
    }

    @Override @JavascriptInterface public void log(String msg) {
      if (TextUtils.isEmpty(msg)) return;
      ULog.companion.info(msg);
    }

    /**
     * Empty titles are ignored. Otherwise the title is posted to the UI thread; a later
     * onPageFinished may overwrite it.
     */
    @Override @JavascriptInterface public void setTitle(final String title) {
      if (TextUtils.isEmpty(title)) return;
      WebPageActivity.this.activity.runOnUiThread(new Runnable() {
        @Override public void run() {
          getToolBar().setTitle(title);
        }
      });
    }

    /**
     * The dialog cannot be cancelled, so the activity finishes only through the confirm button.
     */
    @Override @JavascriptInterface public void showDialogAndClose(String msg) {
      if (TextUtils.isEmpty(msg)) return;
      new AlertDialog.Builder(WebPageActivity.this.activity).setMessage(msg)
          .setCancelable(false)
          .setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {
              dialog.dismiss();
              WebPageActivity.this.activity.finish();
            }
          })
          .show();
    }

    /**
     * Only opens the login screen. The page reload happens later in onLogin.
     */
    @Override @JavascriptInterface public void login() {
      ActivityUtilKt.pushViewByClass(WebPageActivity.this, NewLoginActivity.class, null, true);
    }

    @Override @JavascriptInterface public boolean isLogin() {
      if (SharedPreferencesManager.getInstance().isLoggedIn()) {
        return true;
      } else {
        return false;
      }
    }

    @Override @JavascriptInterface public void showToast(String msg) {
      if (TextUtils.isEmpty(msg)) return;
      WebPageActivity.this.showShortMessage(msg);
    }

    @Override @JavascriptInterface public String getSystemName() {
      return null;
    }

    @Override @JavascriptInterface public String getNativeInfo() {
      return null;
    }

    /**
     * Uses the same "Android|brand|model|release" format as the osVersion header.
     */
    @Override @JavascriptInterface public String getOsVersion() {
      return "Android|" + Build.BRAND + "|" + Build.MODEL + "|" + Build.VERSION.RELEASE;
    }

    @Override @JavascriptInterface public String getDeviceId() {
      return CommonSharedPreferenceManager.getInstance().getImei();
    }

    @Override @JavascriptInterface public void copyText(String text) {
      DoduoCommonUtil.getInstance().copyToClipboard(WebPageActivity.this, text);
    }

    @Override @JavascriptInterface public void call(String phoneNumber) {
      if (TextUtils.isEmpty(phoneNumber)) return;
      DoduoCommonUtil.getInstance().dialPhoneNumber(WebPageActivity.this.activity, phoneNumber);
    }

    /**
     * Needs at least a title or a target URL. The dialog is built on the UI thread because it
     * registers receivers and shows a popup.
     */
    @Override @JavascriptInterface
    public void share(String targetUrl, String title, String description, String imageUrl) {
      if (TextUtils.isEmpty(title) && TextUtils.isEmpty(targetUrl)) return;
      WebPageActivity.this.activity.runOnUiThread(
          () -> showShareDialog(targetUrl, title, description, imageUrl));
    }

    /**
     * currentUrl is checked, so a page on another host gets null instead of the session id.
     */
    @Override @JavascriptInterface public String getSessionId() {
      return isAppHost(currentUrl) ? Net.companion.getSessionId("fauna") : null;
    }

    @Override @JavascriptInterface
    public void postData(Object data) {
    }

    /**
     * Same host check as the overload above, with the cookie store chosen by appBaseUrl.
     */
    @Override @JavascriptInterface public String getSessionId(String appBaseUrl) {
      return isAppHost(currentUrl) ? Net.companion.getSessionId(appBaseUrl) : null;
    }

    @Override @JavascriptInterface public void balanceActivityOrder(String orderId) {
    }

    @Override @JavascriptInterface public void balanceActivityOrder(String orderId,
        String cartItemId) {
    }

    @Override @JavascriptInterface public void jumpToAnnualFeeResult(String type) {
    }

    /**
     * Returns "B" only for buyer type "B", "C" for any other type, and "" when no user info is
     * stored.
     */
    @Override @JavascriptInterface public String getUserType() {
      UserInfo userInfo = SharedPreferencesManager.getInstance().getUserInfo();
      if (userInfo != null) {
        if ("B".equals(userInfo.getBuyerType())) {
          return "B";
        } else {
          return "C";
        }
      }
      return "";
    }

    @Override @JavascriptInterface
    public void viewGoodsDetail(String goodsId, String entityType) {
    }

    @Override @JavascriptInterface public void viewGoodsDetail(String goodsId) {
    }

    @Override @JavascriptInterface public void jumpToStoreDetail(String storeId) {
    }

    @Override @JavascriptInterface public void jumpToCredit() {
    }

    @Override @JavascriptInterface public void jumpToMyOrderList() {
    }

    @Override @JavascriptInterface public void jumpToGgl() {
    }

    @Override @JavascriptInterface public void jumpToPersonalCenter() {
    }

    @Override @JavascriptInterface public void jumpToMap() {
    }

    @Override @JavascriptInterface public void jumpToTopicDetail(String topicId) {
    }

    @Override @JavascriptInterface @Deprecated
    public void balanceBulkOrder(String bulkId, String skuId, String quantity) {
    }

    @Override @JavascriptInterface public void viewActivityGoodsDetail(String activityId, String goodsId) {
    }

    @Override @JavascriptInterface public void viewActivityGoodsDetail(String activityId) {
    }

    @Override @JavascriptInterface public void jumpToSearch(String keyword) {
    }

    @Override @JavascriptInterface public void jumpToSpuDetail(String spuId) {
    }

    @Override @JavascriptInterface public void jumpToCoupon() {

    }

    @Override @JavascriptInterface
    public void changeUrl(String sourceUrl, String targetUrl) {
    }

    @Override @JavascriptInterface
    public void jumpToActivity(String target, String param) {
    }

    @Override @JavascriptInterface
    public void jumpToGallery(String params) {
    }

    @Override @JavascriptInterface
    public void openCameraByType(String params) {
    }

    @Override @JavascriptInterface
    public void showDialogJumpToPC(String dialogTitle) {

    }

    @Override @JavascriptInterface
    public void jumpToAnywhere(String virtualifStr, String url) {
    }

    @Override
    @JavascriptInterface
    @Deprecated
    public void balanceBulkOrder(String bulkId, String skuId) {

    }

    @Override @JavascriptInterface
    public void jumpToSpuDetail(String spuId, String entityType) {
    }

    /**
     * Expects a flat JSON object of strings. {"name":"p.weex.js","jsonParam":"{}"} opens
     * WeexActivity with pageId "p.weex.js" and initParams "{}"; absent keys are left out of the
     * bundle. Malformed JSON is logged and nothing opens, and an empty string parses to null,
     * which also opens nothing.
     */
    @JavascriptInterface
    public void weex(String json) {
      Map<String, String> map = null;
      try {
        Type type = new TypeToken<Map<String, String>>() {
        }.getType();
        map = new Gson().fromJson(json, type);
      } catch (Exception e) {
        e.printStackTrace();
      }
      if (map != null) {
        Bundle data = new Bundle();
        if (DoduoCommonUtil.getInstance().hasKey(map, "name")) {
          data.putString("pageId", map.get("name"));
        }
        if (DoduoCommonUtil.getInstance().hasKey(map, "jsonParam")) {
          data.putString("initParams", map.get("jsonParam"));
        }
        ActivityUtilKt.pushViewByClass(WebPageActivity.this, WeexActivity.class, data, false);
      }
    }

    @Override @JavascriptInterface
    public void jumpToOfficialWebsite() {
      // The dialog has no cancel. Confirming opens the site in an external viewer and pops this
      // activity.
      MsgUtil.confirmWithoutCancel(context, "当前版本过低, 点击确定前往官网下载最新版本",
          new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              Uri uri = Uri.parse("http://www.storefront.example/dd");
              Intent intent = new Intent(Intent.ACTION_VIEW, uri);
              startActivity(intent);
              dialog.dismiss();
              ActivityUtilKt.popViewSimple(WebPageActivity.this, true);
            }
          });
    }

    @Override @JavascriptInterface
    public void jumpToOrderComplete(String jumpTo) {
      // The dialog and its timed result handling are in showPayWaiting.
      showPayWaiting(jumpTo);
    }

    @Override @JavascriptInterface
    public String getVersion() {
      return BuildInfo.companion.getVersionName();
    }
  }

  private class FaunaWebViewClient extends WebViewClient {
    @Override public void onPageStarted(WebView view, String url, Bitmap favicon) {
      super.onPageStarted(view, url, favicon);
      // This is the URL that getSessionId checks, so the session follows whichever page is now
      // loading.
      currentUrl = url;
    }

    @Override public void onPageFinished(WebView view, String url) {
      super.onPageFinished(view, url);
      // Pages opened from the chat screen keep their toolbar title. Otherwise a page title is used
      // only if it is non-empty, does not start with "http" and has under 10 characters. "订单" is
      // shown as is, while a 12-character title or a raw URL falls back to the app name.
      if (!TextUtils.isEmpty(from) && TextUtils.equals("EaseChatActivitiewMsg", from)) {
        // 聊天界面不修改title
      } else if (!TextUtils.isEmpty(view.getTitle())
          && !view.getTitle().startsWith("http")
          && view.getTitle().length() < 10) {
        getToolBar().setTitle(view.getTitle());
      } else {
        getToolBar().setTitle(getResources().getString(R.string.app_name));
      }
      // The bridge script is injected after each load. Queued startup messages are sent once, and
      // setting the list to null keeps them from being sent again on later loads.
      if (webView != null && webView.jsToLoad != null) {
        BridgeUtil.loadJs(view, webView.jsToLoad);
      }
      if (webView != null && webView.startupMessages != null) {
        for (com.galbeto.fauna.jsbridge.Message m : webView.startupMessages) {
          webView.dispatchMessage(m);
        }
        webView.startupMessages = null;
      }
    }

    @Override public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
      // Every SSL error cancels that load, whatever the error type.
      handler.cancel();  //拒绝所有证书
    }

    @Override public boolean shouldOverrideUrlLoading(WebView view, String url) {
      ULog.companion.info("url=======" + url);
      CMBKeyboardFunc cmbKeyboardFunc = new CMBKeyboardFunc(WebPageActivity.this);
      // The keyboard helper gets the URL first; when it handles it, nothing else runs.
      if (cmbKeyboardFunc.HandleUrlCall(webView, url)) {
        return true;
      }
      try {
        url = URLDecoder.decode(url, "UTF-8");
      } catch (UnsupportedEncodingException e) {
        e.printStackTrace();
      }

      Uri uri = Uri.parse(url);

      if (url.startsWith("yy://return/")) {
        webView.handleReturnData(url);
      } else if (url.startsWith("yy://")) {
        webView.flushMessageQueue();
      } else if (url.startsWith("http://") || url.startsWith("https://")) {
        // http and https links are reloaded in this WebView with headers chosen for their own
        // host. Other schemes return false and are left to the WebView.
        webView.loadUrl(url, headersFor(url));
      } else {
        return false;
      }
      return true;
    }
  }

  class FaunaWebChromeClient extends WebChromeClient {

    /**
     * At 100 the animation stops, resets to its first frame and hides. Below 100 it is shown and
     * started only if it is not already running, so repeated progress calls do not restart it.
     */
    @Override public void onProgressChanged(WebView view, int newProgress) {
      if (loadingAnimDrawable != null && loadingAnimLayout != null) {
        if (newProgress == 100) {
          loadingAnimDrawable.stop();
          loadingAnimDrawable.selectDrawable(0);
          loadingAnimLayout.setVisibility(View.GONE);
        } else {
          if (loadingAnimLayout.getVisibility() == View.GONE) {
            loadingAnimLayout.setVisibility(View.VISIBLE);
          }
          if (!loadingAnimDrawable.isRunning()) {
            loadingAnimDrawable.start();
          }
        }
      }
    }

    @Override public void onReceivedTitle(WebView view, String title) {
      super.onReceivedTitle(view, title);
      // A page-start analytics event is recorded for every title except on pages opened from the
      // chat screen, and only when the build enables it.
      if (TextUtils.isEmpty(from) || !TextUtils.equals("EaseChatActivitiewMsg", from)) {
        if (BuildInfo.companion.isEnabled()) {
          MobclickAgent.onPageStart(title);
        }
      }
    }

    public void openFileChooser(ValueCallback<Uri> uploadFile) {
      openFileChooserCallback(uploadFile);
    }

    public void openFileChooser(ValueCallback uploadFile, String acceptType) {
      openFileChooserCallback(uploadFile);
    }

    public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
      openFileChooserCallback(uploadFile);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
        WebChromeClient.FileChooserParams fileChooserParams) {
      // Returning true claims the request, so the stored callback must later get a value through
      // deliverFileResult.
      if (fileUploadCallbackArray != null) {
        fileUploadCallbackArray.onReceiveValue(null);
      }
      fileUploadCallbackArray = filePathCallback;
      showFilePicker();
      return true;
    }
  }

  /**
   * Shows a non-cancellable spinner dialog. After 3000 ms it posts a what-0 message carrying
   * jumpTo to resultHandler, which dismisses the dialog and may open the next page.
   */
  private void showPayWaiting(String jumpTo) {
    waitingDialog = new AlertDialog.Builder(context).create();
    View waitingView = View.inflate(context, R.layout.pay_result_waiting_layout, null);
    final ImageView waitingImage = (ImageView) waitingView.findViewById(R.id.img);
    Animation animation = AnimationUtils.loadAnimation(context, R.anim.rotate_center_anim);
    LinearInterpolator interpolator = new LinearInterpolator();
    animation.setInterpolator(interpolator);

    final Timer timer = new Timer();
    TimerTask timerTask = new TimerTask() {
      @Override public void run() {
        WebPageActivity.this.runOnUiThread(new Runnable() {
          @Override public void run() {

          }
        });
      }
    };
    timer.schedule(timerTask, 3000);

    waitingDialog.setCancelable(false);
    waitingDialog.setView(waitingView);
    waitingDialog.show();
    Message message = new Message();
    message.what = 0;
    Bundle bundle = new Bundle();
    bundle.putString("jumpTo", jumpTo);
    message.setData(bundle);
    resultHandler.sendMessageDelayed(message, 3000);
    waitingImage.startAnimation(animation);
  }
}
