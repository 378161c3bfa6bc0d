package com.galbeto.tauna.weex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.galbeto.flora.library.wechat.WeChatHelper;
import com.galbeto.tauna.R;
import com.galbeto.tauna.config.Constants;
import com.taobao.weex.WXSDKInstance;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The events that share, pay and bind WeChat (J29, J30, J37). */
public class ShareAndPayEventsTest extends WeexPageTestCase {
  private static final String STORE = "{\"title\":\"顺达汽修厂\",\"content\":\"欢迎光临\",\"targetUrl\":\"http://www.shop.example/store/101\"";

  private List<Object> globalEvents(String type) {
    List<Object> params = new ArrayList<>();
    for (WXSDKInstance.FiredEvent event : page.getFiredEvents()) {
      if (event.global && event.type.equals(type)) {
        params.add(event.params);
      }
    }
    return params;
  }

  /** The share popup on screen, with its entries. */
  private static GridView sharePopup() {
    PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    assertTrue(popup.isShowing());
    idle();
    return popup.getContentView().findViewById(R.id.grid_view);
  }

  /** Taps the popup's entry that reads text. */
  private static void tap(GridView entries, String text) {
    for (int i = 0; i < entries.getChildCount(); i++) {
      if (shows(entries.getChildAt(i), text)) {
        entries.getChildAt(i).performClick();
        return;
      }
    }
    throw new AssertionError("no entry " + text);
  }

  private String clipboard() {
    return ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
  }

  @Test
  public void shareEventsReachTheSharePopup() {
    send("share", "title", "顺达汽修厂", "content", "欢迎光临", "targetUrl", "http://www.shop.example/store/101", "dismissDingTalk", "Y");
    GridView entries = sharePopup();
    assertEquals(2, entries.getAdapter().getCount());
    tap(entries, "微信好友");
    assertEquals(map("platform", "wechat", "type", "session"), globalEvents("jumpToShare").get(0));
    assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());

    send("sharePlus", "shareParam", STORE + ",\"shareItemList\":[\"copy_url\"]}");
    entries = sharePopup();
    assertEquals(1, entries.getAdapter().getCount());
    tap(entries, "复制链接");
    assertEquals(map("platform", "copy_url", "type", "copy_url"), globalEvents("jumpToShare").get(1));
    assertTrue(clipboard().contains("http://www.shop.example/store/101"));

    send("shareV2", "shareParam", "{\"title\":\"顺达\",\"content\":\"保养\",\"targetUrl\":\"http://www.shop.example/spu/9\",\"type\":\"copy_url\"}");
    assertTrue(clipboard().contains("http://www.shop.example/spu/9"));
  }

  @Test
  public void payReachesWeChatPayOrAlipay() throws Exception {
    send("pay", "payParam", "{\"payId\":\"wechatPay\",\"appid\":\"wx5d0a1c0b2e3f4a5b\",\"partnerid\":\"1900000109\","
        + "\"prepayid\":\"wx201410272009395522657a690389285100\",\"packageValue\":\"Sign=WXPay\",\"noncestr\":\"5K8264ILTKCH16CQ\","
        + "\"timestamp\":\"1412000000\",\"sign\":\"C380BEC2BFD727A4B6845133519F3AD6\"}");
    assertEquals("wx5d0a1c0b2e3f4a5b", WeChatHelper.lastPayAppId);

    send("pay", "payParam", "{\"payId\":\"alipay\",\"requestParam\":\"app_id=2015052600090779&biz_content=%7B%7D&sign=abc\"}");
    assertTrue(eventually(() -> !globalEvents("payResult").isEmpty()));
    assertEquals(map("alipayResult", "fail"), globalEvents("payResult").get(0));
  }

  @Test
  public void bindWeChatSignsInWithTheCodeWeChatAnswers() throws Exception {
    send("bindWeChat");
    activity.sendBroadcast(new Intent(Constants.INSTANCE.getWECHAT_LOGIN_ACTION())
        .putExtra("wechatLoginResult", 0).putExtra("wechatLoginResultCode", "071AbCdE0dLhvq1"));
    assertTrue(eventually(() -> ShadowDialog.getLatestDialog() != null
        && shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "该微信号未绑定账号，请使用手机号登录")));
  }
}
