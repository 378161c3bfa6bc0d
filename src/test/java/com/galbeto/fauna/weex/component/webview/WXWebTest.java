/*
 * Tests the web component: it is created through page.createComponent, and its host is a container
 * whose first child is the WebView. The test drives that WebView's client callbacks directly and
 * reads the resulting events from the page's fired events. One test logs in first through the
 * app's Net API, so the session cookie for the shop host is in CookieManager before the component
 * loads. The others cover rule-based interception of URLs as click events and the webview module
 * reaching the component by its ref.
 */
package com.galbeto.fauna.weex.component.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galbeto.fauna.util.CommonSharedPreferenceManager;
import com.galbeto.fauna.util.Md5Utils;
import com.galbeto.tauna.activity.WeexActivity;
import com.galbeto.tauna.activity.WeexPages;
import com.galbeto.tauna.api.UserApi;
import com.galbeto.tauna.api.base.Net;
import com.galbeto.tauna.api.entity.RegisterParam;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.component.WXComponent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class WXWebTest {
  private static final String URL = "http://www.shop.example/w/spu/?rayStoreSpuId=7";
  private WXSDKInstance page;

  @Before
  public void setUp() {
    // WeexPages' server state is reset before the page opens, so each test starts clean.
    WeexPages.resetServer();
    page = WeexPages.instance(WeexPages.open(WeexActivity.class, (String) null));
  }

  /** The page's web component, as the page declares it. */
  private WXWeb web(Map<String, Object> attrs) {
    // These are the events the page declares it listens to; the tests later read them back from
    // page.getFiredEvents().
    List<String> events = Arrays.asList("pagestart", "pagefinish", "receivedtitle", "click", "error");
    return (WXWeb) page.createComponent("web", null, attrs, events);
  }

  private static WebView webView(WXComponent<?> web) {
    // The WebView sits as child 0 inside the component's host container.
    return (WebView) ((ViewGroup) web.getHostView()).getChildAt(0);
  }

  private WXSDKInstance.FiredEvent lastEvent() {
    List<WXSDKInstance.FiredEvent> events = page.getFiredEvents();
    // This is the most recently fired event; it throws if nothing has fired yet.
    return events.get(events.size() - 1);
  }

  /** The web component loads its URL with the app's headers and the signed-in session, and reports the page's events. */
  @Test
  public void webComponentLoadsWithHeadersAndCookiesAndReportsPageEvents() {
    RegisterParam param = new RegisterParam();
    param.setMobilephone("13800000001");
    param.setMd5Password(Md5Utils.getMD5Str("tauna123"));
    // blockingFirst waits for the login to complete, so its JSESSIONID cookie is in place before
    // the component loads URL. The password is sent as its MD5 digest.
    Net.Companion.createApi(UserApi.class, true, "fauna", null).login(param).blockingFirst();

    Map<String, Object> attrs = new HashMap<>();
    attrs.put("src", URL);
    WebView view = webView(web(attrs));
    ShadowWebView shadow = shadowOf(view);
    assertEquals(URL, shadow.getLastLoadedUrl());
    // The component adds deviceId (the stored IMEI), appName "SQCD" and an osVersion starting with
    // "Android|" to the load request.
    assertEquals(CommonSharedPreferenceManager.getInstance().getImei(), shadow.getLastAdditionalHttpHeaders().get("deviceId"));
    assertEquals("SQCD", shadow.getLastAdditionalHttpHeaders().get("appName"));
    assertTrue(shadow.getLastAdditionalHttpHeaders().get("osVersion").startsWith("Android|"));
    assertTrue(CookieManager.getInstance().getCookie(URL).contains("JSESSIONID="));

    WebViewClient client = shadow.getWebViewClient();
    // Robolectric's WebView loads nothing, so the page lifecycle is simulated by calling the
    // clients' callbacks by hand.
    client.onPageStarted(view, URL, null);
    assertEquals("pagestart", lastEvent().type);
    assertEquals(URL, lastEvent().params.get("url"));
    client.onPageFinished(view, URL);
    // pagefinish is found among all events rather than taken as the last one, so the check holds
    // even if another event follows it.
    assertTrue(page.getFiredEvents().stream().anyMatch(e -> e.type.equals("pagefinish") && URL.equals(e.params.get("url"))));
    shadow.getWebChromeClient().onReceivedTitle(view, "商品详情");
    assertEquals("商品详情", lastEvent().params.get("title"));
  }

  /** A URL matching the page's rule is reported as a click (decoded) instead of loaded; others load. */
  @Test
  public void urlsMatchingTheRuleBecomeClicks() {
    Map<String, Object> attrs = new HashMap<>();
    attrs.put("src", URL);
    // The rule is a regular expression matched against URLs the page navigates to: goods/42
    // matches, while goods/list does not.
    attrs.put("rule", "goods/\\d+");
    WebView view = webView(web(attrs));
    WebViewClient client = shadowOf(view).getWebViewClient();

    // A matching URL is consumed (the method returns true) and fired as a click with its
    // percent-escapes decoded. Nothing new is loaded, so the last loaded URL stays URL.
    assertTrue(client.shouldOverrideUrlLoading(view, "http://www.shop.example/w/goods/42?name=%E8%BD%AE%E8%83%8E"));
    assertEquals("click", lastEvent().type);
    assertEquals("http://www.shop.example/w/goods/42?name=轮胎", lastEvent().params.get("url"));
    assertEquals(URL, shadowOf(view).getLastLoadedUrl());

    // The event count is taken before the call so the test can prove a non-matching URL fires
    // nothing and is loaded into the view instead.
    int events = page.getFiredEvents().size();
    client.shouldOverrideUrlLoading(view, "http://www.shop.example/w/goods/list");
    assertEquals(events, page.getFiredEvents().size());
    assertEquals("http://www.shop.example/w/goods/list", shadowOf(view).getLastLoadedUrl());
  }

  /** The webview module drives the page's web component by its ref. */
  @Test
  public void webviewModuleDrivesTheWebComponent() {
    Map<String, Object> attrs = new HashMap<>();
    attrs.put("src", URL);
    WXWeb web = web(attrs);
    ShadowWebView shadow = shadowOf(webView(web));
    // canGoBack is forced to true so the module's goBack reaches the WebView.
    shadow.setCanGoBack(true);

    page.callModuleMethod("webview", "reload", web.getRef());
    page.callModuleMethod("webview", "goBack", web.getRef());
    Map<String, Object> message = new HashMap<>();
    message.put("count", 3);
    page.callModuleMethod("webview", "postMessage", web.getRef(), message);

    assertEquals(1, shadow.getReloadInvocations());
    assertEquals(1, shadow.getGoBackInvocations());
    // postMessage serialises the map to JSON and evaluates JavaScript containing it.
    assertTrue(shadow.getLastEvaluatedJavascript().contains("{\"count\":3}"));
    // A ref that names no component does nothing, so the reload count stays at 1.
    page.callModuleMethod("webview", "reload", "another");
    assertEquals(1, shadow.getReloadInvocations());
  }
}
