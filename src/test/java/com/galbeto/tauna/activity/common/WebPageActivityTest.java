/*
 * Exercises WebPageActivity's web view and the Fauna JavaScript object it registers. openPage
 * builds the activity on a fixed shop URL and keeps its BridgeWebView. The tests then act as the
 * web engine: they call the view's WebViewClient callbacks directly and push history entries on
 * the shadow, which loads nothing itself. Headers, title, the refresh item and started activities
 * are read back from the shadows. Share flows use ShareTestCase's helpers to tap share items and
 * deliver the share apps' responses.
 */
package com.galbeto.tauna.activity.common;

import static com.galbeto.tauna.activity.WeexPages.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.EditText;
import android.widget.GridView;

import com.galbeto.fauna.jsbridge.BridgeWebView;
import com.galbeto.fauna.jsbridge.FaunaJavaScriptInterface;
import com.galbeto.fauna.jsbridge.Message;
import com.galbeto.tauna.R;
import com.galbeto.tauna.activity.WeexActivity;
import com.galbeto.tauna.activity.login.NewLoginActivity;
import com.galbeto.tauna.api.base.Net;
import com.galbeto.tauna.config.SharedPreferencesManager;
import com.galbeto.tauna.wxapi.ShareTestCase;
import com.galbeto.tauna.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.Executors;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public class WebPageActivityTest extends ShareTestCase {
    private static final String PAGE = "http://www.shop.example/w/spu/?supplySpuId=7";

    private WebPageActivity page;
    private BridgeWebView web;

    private void openPage(Intent intent) {
        // webUrl is set on every intent here, so each test starts on PAGE; any other extras come
        // from the caller.
        page = open(WebPageActivity.class, intent.putExtra("webUrl", PAGE));
        web = page.findViewById(R.id.web_content);
    }

    private String title() {
        return page.getToolBar().getTitleText();
    }

    private boolean refreshShown() {
        // The refresh item is the toolbar's right-hand text layout, and only its visibility is
        // checked.
        return page.getToolBar().findViewById(R.id.head_right_text_layout).getVisibility() == View.VISIBLE;
    }

    /** The page has loaded: the web view's client is told so, as the engine tells it. */
    private void pageFinished() {
        // The shadow web view fires no client callbacks on its own, so the test calls
        // onPageFinished with the view's current URL.
        shadowOf(web).getWebViewClient().onPageFinished(web, web.getUrl());
    }

    /** The engine starts loading url in the web view, and tells its client so. */
    private void pageStarted(String url) {
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
    }

    /** The last message the bridge handed to the page. */
    private static Message sentToPage(ShadowWebView shadow) {
        // The bridge delivers each message by loading a javascript: URL. The JSON sits between the
        // prefix and the closing three characters "');", with its quotes and backslashes escaped.
        // Dropping the backslash before each escaped character restores it, so \"a\" becomes "a"
        // before Message.fromJson parses it.
        String js = shadow.getLastLoadedUrl();
        String prefix = "javascript:WebViewJavascriptBridge._handleMessageFromNative('";
        assertTrue(js, js.startsWith(prefix));
        return Message.fromJson(js.substring(prefix.length(), js.length() - 3).replaceAll("\\\\(.)", "$1"));
    }

    @Test
    public void pageLoadsWithTheAppsHeadersRefreshesGoesBackAndReloadsAfterLogin() throws Exception {
        openPage(new Intent().putExtra("titleStr", "活动"));
        ShadowWebView shadow = shadowOf(web);
        assertEquals(PAGE, shadow.getLastLoadedUrl());
        // On the first load nobody is signed in, so the headers carry the app and OS versions but
        // no cookie.
        Map<String, String> headers = shadow.getLastAdditionalHttpHeaders();
        assertEquals("4.10.25", headers.get("appVersion"));
        assertTrue(headers.get("osVersion").startsWith("Android|"));
        assertNull(headers.get("cookie"));
        assertTrue(web.getSettings().getUserAgentString().endsWith(" storefront/4.10.25"));
        assertEquals("活动", title());
        assertTrue(refreshShown());
        // Pushing PAGE makes it the current history entry before the finished callback reads the
        // URL.
        shadow.pushEntryToHistory(PAGE);
        pageFinished();
        // the page gives no short title of its own, so the app's name shows
        assertEquals(page.getString(R.string.app_name), title());

        // a link opens in the page with the same headers, and back returns through the history
        String link = "http://www.shop.example/w/spu/?supplySpuId=8";
        // Returning true means the activity loads the link itself, with its own headers, instead
        // of leaving it to the engine.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, link));
        assertEquals(link, shadow.getLastLoadedUrl());
        shadow.pushEntryToHistory(link);
        // With two history entries, back moves the web view to the earlier page instead of closing
        // the activity.
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(PAGE, web.getUrl());

        // the page asks for a login; once signed in it is loaded again with the sessions
        ((FaunaJavaScriptInterface) shadow.getJavascriptInterface("Fauna")).login();
        // login() on the Fauna object starts NewLoginActivity, which openStarted builds from the
        // started intent.
        NewLoginActivity login = openStarted(NewLoginActivity.class);
        ((EditText) login.findViewById(R.id.userName)).setText("13800000001");
        ((EditText) login.findViewById(R.id.password)).setText("tauna123");
        login.findViewById(R.id.login_btn).performClick();
        // Login completes on other threads and against the local server, so waitFor polls until
        // the latest load of the page carries a JSESSIONID cookie.
        waitFor(() -> String.valueOf(shadow.getLastAdditionalHttpHeaders().get("cookie")).contains("JSESSIONID="));
        assertEquals(PAGE, shadow.getLastLoadedUrl());
        // The same session is also written into CookieManager for PAGE.
        assertTrue(CookieManager.getInstance().getCookie(PAGE).contains("JSESSIONID=" + Net.Companion.getSessionId("fauna")));

        // refresh loads the page again with the headers as they are now, each cookie apart
        SharedPreferencesManager.getInstance().setChooseCityId("110100");
        // A cookie saved for the hub host's /tauna path joins the cookies the next load sends.
        Net.Companion.getTaunaCookieStore().saveCookie(null, Cookie.parse(HttpUrl.parse("http://www.hub.example/tauna/"), "city=110100; Path=/tauna"));
        page.getToolBar().findViewById(R.id.head_right_text_layout).performClick();
        assertEquals(PAGE, shadow.getLastLoadedUrl());
        assertEquals("110100", shadow.getLastAdditionalHttpHeaders().get("cityStation"));
        // Cookies are joined with ";" and no space, so splitting yields city=110100 as an entry of
        // its own.
        assertTrue(Arrays.asList(shadow.getLastAdditionalHttpHeaders().get("cookie").split(";")).contains("city=110100"));

        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // No earlier history entry is left, so back now finishes the activity.
        assertTrue(page.isFinishing());
    }

    @Test
    public void refreshIsHiddenWhenTheCallerAsksForNone() {
        openPage(new Intent().putExtra("doNotShowRefresh", true));
        assertFalse(refreshShown());
    }

    @Test
    public void faunaObjectAnswersThePage() throws Exception {
        // signIn comes from ShareTestCase; the user id 10001 and the session checked below follow
        // from it.
        signIn();
        SharedPreferencesManager.getInstance().setChooseCityId("110100");
        openPage(new Intent());
        FaunaJavaScriptInterface fauna = (FaunaJavaScriptInterface) shadowOf(web).getJavascriptInterface("Fauna");
        // the engine calls the bridge on its own thread
        Executors.newSingleThreadExecutor().submit(fauna::hideRefreshItem).get();
        // get() waits for the call to end, and idle() then runs on the main looper whatever it
        // posted before the toolbar is checked.
        idle();
        assertFalse(refreshShown());
        assertEquals(10001, fauna.getUserId());
        assertEquals("android", fauna.getSystem());
        // The city id stored as the string 110100 comes back as an int.
        assertEquals(110100, fauna.getChooseCityId());
        assertTrue(fauna.isLogin());
        // The session is only reported once the client has seen a page start on one of the app's
        // hosts, so the start is played first.
        pageStarted(PAGE);
        assertEquals(Net.Companion.getSessionId("fauna"), fauna.getSessionId());
        assertNotNull(fauna.getSessionId());
        fauna.copyText("店铺链接");
        assertEquals("店铺链接", ((ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText());
        fauna.setTitle("订单");
        assertEquals("订单", title());
        fauna.setScreenOrientation("LANDSCAPE");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, page.getRequestedOrientation());

        ((WebPageActivity.JavaScriptInterface) fauna).weex("{\"name\":\"sqdd/manage/storeInfo.weex.js\",\"jsonParam\":\"{\\\"id\\\":3}\"}");
        Intent weex = shadowOf(app).getNextStartedActivity();
        assertEquals(WeexActivity.class.getName(), weex.getComponent().getClassName());
        assertEquals("sqdd/manage/storeInfo.weex.js", weex.getStringExtra("pageId"));
        assertEquals("{\"id\":3}", weex.getStringExtra("initParams"));

        // share(url, title, info, icon) offers WeChat friend, Moments and DingTalk
        fauna.share(PAGE, "商品", "好货", "http://www.shop.example/files/store/2001-1.png");
        // shareItems reads the choices offered; there are three, WeChat friend among them.
        assertEquals(3, shareItems().size());
        assertTrue(shareItems().contains(page.getString(R.string.wechat_friend)));
    }

    @Test
    public void shareResultsReachThePageOverTheBridge() throws Exception {
        openPage(new Intent());
        // The page is marked finished before sharing; each share's outcome then reaches the page
        // as a nativeNotificationFired message.
        pageFinished();
        FaunaJavaScriptInterface fauna = (FaunaJavaScriptInterface) shadowOf(web).getJavascriptInterface("Fauna");
        fauna.share(PAGE, "商品", "好货", "http://www.shop.example/files/store/2001-1.png");
        tapShareItem(page.getString(R.string.wechat_friend));
        answerFromWeChat(WXEntryActivity.class, sendResp(0));
        Message sent = sentToPage(shadowOf(web));
        assertEquals("nativeNotificationFired", sent.getHandlerName());
        JSONObject data = new JSONObject(sent.getData());
        assertEquals("shareResult", data.getString("notiName"));
        assertEquals("wechat", data.getJSONObject("ext").getString("platform"));
        assertEquals("success", data.getJSONObject("ext").getString("result"));

        fauna.share(PAGE, "商品", "好货", "http://www.shop.example/files/store/2001-1.png");
        tapShareItem(page.getString(R.string.dingTalk));
        // DingTalk's errCode -2 comes back to the page as result fail.
        answerFromDingTalk(dingResp(-2));
        data = new JSONObject(sentToPage(shadowOf(web)).getData());
        assertEquals("dingtalk", data.getJSONObject("ext").getString("platform"));
        assertEquals("fail", data.getJSONObject("ext").getString("result"));

        // a later share with other content shares that content: here a title with no link
        fauna.share("", "活动", "", "");
        tapShareItem(page.getString(R.string.wechat_friend));
        // A share with an empty link shows a toast instead of sending.
        assertEquals("分享链接为空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void onlyTheAppsOwnHostsGetItsHeadersAndSession() {
        signIn();
        openPage(new Intent());
        ShadowWebView shadow = shadowOf(web);
        FaunaJavaScriptInterface fauna = (FaunaJavaScriptInterface) shadow.getJavascriptInterface("Fauna");
        pageStarted(PAGE);
        // Signed in and on PAGE, both forms of getSessionId answer.
        assertNotNull(fauna.getSessionId("fauna"));
        // a link to another host opens without the app's headers (cookie, device id), and gets no session
        String other = "https://www.example.org/";
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, other));
        assertEquals(other, shadow.getLastLoadedUrl());
        // A link to another host is loaded with an empty header map.
        assertTrue(shadow.getLastAdditionalHttpHeaders().isEmpty());
        pageStarted(other);
        // Once a page on that host starts, both forms of getSessionId return null.
        assertNull(fauna.getSessionId());
        assertNull(fauna.getSessionId("fauna"));
    }

    private static SendMessageToWX.Resp sendResp(int errCode) {
        // Only errCode is set; the other response fields keep their defaults.
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = errCode;
        return resp;
    }

    private static com.android.dingtalk.share.ddsharemodule.message.SendMessageToDD.Resp dingResp(int errCode) {
        com.android.dingtalk.share.ddsharemodule.message.SendMessageToDD.Resp resp =
                new com.android.dingtalk.share.ddsharemodule.message.SendMessageToDD.Resp();
        // DingTalk's response keeps its error code in mErrCode.
        resp.mErrCode = errCode;
        return resp;
    }
}
