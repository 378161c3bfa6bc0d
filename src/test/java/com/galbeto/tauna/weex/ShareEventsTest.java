package com.galbeto.tauna.weex;

import static com.galbeto.tauna.activity.WeexPages.findText;
import static com.galbeto.tauna.activity.WeexPages.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;

import com.galbeto.tauna.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * shareV2, which shares without the popup (share and sharePlus are tested with their popup in
 * ShareUtilsTest, pay in PayTest), and bindWeChat.
 */
public class ShareEventsTest extends WeexPageTestCase {

  @Test
  public void shareV2SharesTheWayThePageNames() {
    send("shareV2", "shareParam", "{\"title\":\"顺达汽修厂\",\"content\":\"欢迎光临\",\"targetUrl\":\"http://www.shop.example/store/101\",\"type\":\"copy_url\"}");
    ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
    assertEquals("顺达汽修厂 欢迎光临 http://www.shop.example/store/101", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    assertNotNull(findText(activity.getWindow().getDecorView(), "复制成功！"));
  }

  @Test
  public void bindWeChatSignsInWithTheCodeWeChatAnswers() throws Exception {
    send("bindWeChat");
    // WeChat answers the sign-in request: it opens the app's WXEntryActivity with the code
    SendAuth.Resp answer = new SendAuth.Resp();
    answer.code = "071AbCdE0dLhvq1";
    Bundle bundle = new Bundle();
    answer.toBundle(bundle);
    bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
    MMessageActV2.Args args = new MMessageActV2.Args();
    args.targetPkgName = activity.getPackageName();
    args.targetClassName = WXEntryActivity.class.getName();
    args.bundle = bundle;
    assertTrue(MMessageActV2.send(new ContextWrapper(activity.getApplication()) {
      @Override
      public String getPackageName() {
        return "com.tencent.mm";
      }
    }, args));
    Robolectric.buildActivity(WXEntryActivity.class, shadowOf(activity.getApplication()).getNextStartedActivity()).setup();
    // the code is sent to the server, which has no account bound to it
    waitFor(() -> ShadowDialog.getLatestDialog() != null
        && findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "该微信号未绑定账号，请使用手机号登录") != null);
  }
}
