/*
 * Drives the share flows of a rendered Weex page through the share and sharePlus events, taps
 * entries of the share sheet, and checks what reaches the page's events, the clipboard, started
 * activities, toasts and the share folder. openPage runs before each test and gives it a fresh
 * screen and its Weex instance. choose carries a dialog activity's result back to that screen, so
 * a multi-step flow such as moments or QZone moves on one dialog at a time. Where a platform's app
 * is not installed, each flow is followed only as far as the toast or the jumpToShare event the
 * page receives.
 */
package com.galbeto.tauna.util;

import static com.galbeto.tauna.activity.WeexPages.instance;
import static com.galbeto.tauna.activity.WeexPages.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.galbeto.fauna.util.FileUtils;
import com.galbeto.tauna.R;
import com.galbeto.tauna.activity.WeexActivity;
import com.galbeto.tauna.activity.share.ShareDialogActivity;
import com.galbeto.tauna.activity.share.ShareResultDialogActivity;
import com.galbeto.tauna.wxapi.ShareTestCase;
import com.galbeto.tauna.wxapi.WXEntryActivity;
import com.taobao.weex.WXSDKInstance;
import com.android.dingtalk.share.ddsharemodule.message.SendMessageToDD;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;

public class ShareUtilsTest extends ShareTestCase {
    private static final String URL = "http://www.shop.example/w/spu/?supplySpuId=7";
    private static final String IMAGE = "http://www.shop.example/files/store/2001-1.png";
    /**
     * The share JSON the page passes as shareParam. Tests edit it by plain string replacement. It
     * contains a single "}", so replace("}", ...) appends fields at the end. The prefix [" occurs
     * only before the imgList entry (mainImgUrl's IMAGE follows ":"), so swapping that prefix
     * changes imgList and leaves mainImgUrl as it is.
     */
    private static final String SHARE_PARAM = "{\"title\":\"商品\",\"content\":\"好货\",\"targetUrl\":\"" + URL
            + "\",\"mainImgUrl\":\"" + IMAGE + "\",\"imgList\":[\"" + IMAGE + "\"],\"spuId\":\"7\",\"goodsName\":\"机油\",\"goodsPrice\":\"99.00\"}";

    private WeexActivity screen;
    private WXSDKInstance page;

    @Before
    public void openPage() {
        screen = openWeexPage();
        page = instance(screen);
    }

    private String clipboard() {
        // getPrimaryClip is null until something has been copied, so this helper must only be
        // called after a copy step.
        return ((ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
    }

    /** Chooses an option of the multi-step share dialog, whose answer goes back to the page's screen. */
    private <T extends Activity> T choose(Class<T> dialogType, int item) {
        T dialog = openStarted(dialogType);
        dialog.findViewById(item).performClick();
        // Robolectric does not hand a finished activity's result back on its own. The dialog's
        // result code and intent are delivered to the screen here, matched by the dialog's intent;
        // without this step the flow stops at the first dialog.
        shadowOf(screen).receiveResult(dialog.getIntent(), shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
        // Lets main-looper work posted by the result handling run before the test asserts.
        idle();
        return dialog;
    }

    @Test
    public void shareToWeChatFriendAndDingTalkComesBackToThePage() {
        // With dismissWeChatMoment set to "Y" the sheet offers only WeChat friend and DingTalk.
        // The two sides are compared as sets, so item order does not matter here.
        send(page, "share", "title", "商品", "content", "好货", "targetUrl", URL, "imageUrl", IMAGE, "dismissWeChatMoment", "Y");
        assertEquals(new HashSet<>(Arrays.asList(screen.getString(R.string.wechat_friend), screen.getString(R.string.dingTalk))),
                new HashSet<>(shareItems()));
        tapShareItem(screen.getString(R.string.wechat_friend));
        assertEquals("session", lastEvent(page, "jumpToShare").get("type"));
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        // An errCode of 0 is the WeChat SDK's success code. It comes back to the page as
        // shareResult with platform wechat and the same type, session, that jumpToShare reported.
        resp.errCode = 0;
        answerFromWeChat(WXEntryActivity.class, resp);
        Map<String, ?> result = lastEvent(page, "shareResult");
        assertEquals("wechat", result.get("platform"));
        assertEquals("success", result.get("result"));
        assertEquals("session", result.get("type"));

        send(page, "share", "title", "商品", "content", "好货", "targetUrl", URL, "imageUrl", IMAGE);
        tapShareItem(screen.getString(R.string.dingTalk));
        // No DingTalk app is installed, so the tap ends in this toast. The response below is
        // delivered directly, which tests the result path on its own.
        assertEquals("您没有安装钉钉", ShadowToast.getTextOfLatestToast());
        SendMessageToDD.Resp dingResp = new SendMessageToDD.Resp();
        dingResp.mErrCode = 0;
        answerFromDingTalk(dingResp);
        result = lastEvent(page, "shareResult");
        assertEquals("dingtalk", result.get("platform"));
        assertEquals("success", result.get("result"));
    }

    @Test
    public void sharePlusCopiesTheLinkSendsItBySmsAndMakesThePoster() throws Exception {
        send(page, "sharePlus", "shareParam", SHARE_PARAM);
        // With no shareItemList in the param, the sheet shows its nine default entries.
        assertEquals(9, shareItems().size());
        tapShareItem(screen.getString(R.string.copy_share_url));
        // Copied text is title, content and target URL joined by single spaces: "商品 好货 " followed
        // by URL.
        assertEquals("商品 好货 " + URL, clipboard());
        assertEquals("复制成功！", snackText(screen));

        send(page, "sharePlus", "shareParam", SHARE_PARAM);
        tapShareItem(screen.getString(R.string.mobile_contact));
        // The SMS is started as ACTION_SENDTO and carries the same text as the copy, in the
        // sms_body extra.
        Intent sms = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("商品 好货 " + URL, sms.getStringExtra("sms_body"));

        // the poster carries the goods and the QR code the server draws for it
        send(page, "sharePlus", "shareParam", SHARE_PARAM);
        tapShareItem(screen.getString(R.string.poster_share_text));
        // The poster dialog is filled asynchronously, so the wait is for the QR image view, not
        // just for the dialog.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.qr_code_img) != null);
        AlertDialog poster = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("机油", ((TextView) poster.findViewById(R.id.goods_name)).getText().toString());
        Bitmap qr = ((BitmapDrawable) ((ImageView) poster.findViewById(R.id.qr_code_img)).getDrawable()).getBitmap();
        // The QR bitmap must be non-empty and square.
        assertTrue(qr.getWidth() > 0 && qr.getWidth() == qr.getHeight());
        poster.findViewById(R.id.save_btn).performClick();
        assertTrue(new File(FileUtils.getShareImgPath() + IMAGE.replace("/", "_").replace(":", "")).exists());
    }

    @Test
    public void momentsSavesTheImagesAndOpensTheResultDialog() {
        send(page, "sharePlus", "shareParam", SHARE_PARAM);
        tapShareItem(screen.getString(R.string.circle_of_Friends));
        // save the pictures: they are downloaded into the share folder, then the result dialog opens
        ShareDialogActivity steps = choose(ShareDialogActivity.class, R.id.first_item);
        assertEquals("分享到朋友圈", ((TextView) steps.findViewById(R.id.title_text)).getText().toString());
        // The download runs off the test thread. The next activity started from the app, which is
        // the result dialog, marks its end.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        File saved = new File(FileUtils.getShareImgPath() + IMAGE.replace("/", "_").replace(":", ""));
        // A nonzero length shows the bytes arrived, not only that the file was created.
        assertTrue(saved.length() > 0);
        ShareResultDialogActivity done = choose(ShareResultDialogActivity.class, R.id.second_item);
        assertEquals("多图分享", ((TextView) done.findViewById(R.id.title_text)).getText().toString());
        // Here the clipboard holds the content and URL without the title. It is trimmed because of
        // surrounding whitespace.
        assertEquals("好货 " + URL, clipboard().trim());
        assertEquals("您还没有安装微信", ShadowToast.getTextOfLatestToast());
        // After the result dialog the page is told type friend with action multilpleImage, even
        // though WeChat is absent.
        assertEquals("friend", lastEvent(page, "jumpToShare").get("type"));
        assertEquals("multilpleImage", lastEvent(page, "jumpToShare").get("action"));
    }

    @Test
    public void qqFriendAndQzoneGoAsFarAsTheAbsentQqApp() {
        send(page, "sharePlus", "shareParam", SHARE_PARAM);
        tapShareItem(screen.getString(R.string.qq_friend));
        // QQ friend is checked only as far as the jumpToShare event, since no QQ app is present.
        assertEquals("qq_friend", lastEvent(page, "jumpToShare").get("type"));

        send(page, "sharePlus", "shareParam", SHARE_PARAM);
        tapShareItem(screen.getString(R.string.qzone_str));
        assertEquals("qzone", lastEvent(page, "jumpToShare").get("type"));
        // copy the text and open the result dialog, then go on to QZone
        choose(ShareDialogActivity.class, R.id.second_item);
        ShareResultDialogActivity done = choose(ShareResultDialogActivity.class, R.id.second_item);
        // QZone goes through the same two dialogs as moments, but the result dialog is titled for
        // a single image.
        assertEquals("单图分享", ((TextView) done.findViewById(R.id.title_text)).getText().toString());
        assertEquals("启动QQ，去空间发布", ((TextView) done.findViewById(R.id.second_tip_text)).getText().toString());
        assertEquals("好货 " + URL, clipboard().trim());
        // Once the result dialog answers, the page receives a second jumpToShare, whose type is
        // qq_zone rather than the qzone of the first tap.
        assertEquals("qq_zone", lastEvent(page, "jumpToShare").get("type"));
    }

    @Test
    public void shareListKeepsTheItemsItNamesInItsOrder() {
        // Names in shareItemList choose both which entries appear and their order. The unknown
        // name fax is dropped, so dingtalk, copy_url, contact, fax give three entries.
        send(page, "sharePlus", "shareParam", SHARE_PARAM.replace("}", ",\"shareItemList\":[\"dingtalk\",\"copy_url\",\"contact\",\"fax\"]}"));
        assertEquals(Arrays.asList(screen.getString(R.string.dingTalk), screen.getString(R.string.copy_share_url),
                screen.getString(R.string.mobile_contact)), shareItems());
    }

    /** An image whose host cannot be reached does not keep the result dialog from opening. */
    @Test
    public void momentsOpensTheResultDialogWhenAnImageCannotBeFetched() {
        // Only the imgList entry is swapped for an unreachable host; mainImgUrl still points at
        // IMAGE.
        send(page, "sharePlus", "shareParam", SHARE_PARAM.replace("[\"" + IMAGE, "[\"http://img.unreachable.example/7.png"));
        tapShareItem(screen.getString(R.string.circle_of_Friends));
        choose(ShareDialogActivity.class, R.id.first_item);
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        // The result dialog still opens after the failed fetch.
        assertEquals("多图分享", ((TextView) openStarted(ShareResultDialogActivity.class).findViewById(R.id.title_text)).getText().toString());
    }
}
