/*
 * Sends pay events from the home weex page and checks what the page is told back. In the WeChat
 * case, the app ID handed to WeChatHelper is checked first. Three WeChat answers are then played
 * through WXPayEntryActivity, and the page's payResult has to follow each one. In the Alipay case,
 * the test waits for payResult, and an unsupported pay ID leads to a snackbar message.
 */
package com.galbeto.tauna.wxapi;

import static com.galbeto.tauna.activity.WeexPages.instance;
import static com.galbeto.tauna.activity.WeexPages.waitFor;
import static org.junit.Assert.assertEquals;

import com.galbeto.flora.library.wechat.WeChatHelper;
import com.galbeto.tauna.activity.WeexActivity;
import com.taobao.weex.WXSDKInstance;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Before;
import org.junit.Test;

public class PayTest extends ShareTestCase {
    private WeexActivity screen;
    private WXSDKInstance page;

    @Before
    public void openPage() {
        // openWeexPage returns only once the page has been rendered from the bundle the server
        // gives.
        screen = openWeexPage();
        page = instance(screen);
    }

    @Test
    public void weChatPayResultReachesThePage() {
        send(page, "pay", "payParam", "{\"payId\":\"wechatPay\",\"appid\":\"wx_pay_app\",\"partnerid\":\"1900000109\","
                + "\"prepayid\":\"wx201410272009395522657a690389285100\",\"packageValue\":\"Sign=WXPay\","
                + "\"noncestr\":\"5K8264ILTKCH16CQ2502SI8ZNMTM67VS\",\"timestamp\":\"1414411784\",\"sign\":\"C380BEC2BFD727A4B6845133519F3AD6\"}");
        // The app ID from payParam has to reach the WeChat helper.
        assertEquals("wx_pay_app", WeChatHelper.lastPayAppId);
        String[] reported = {"success", "fail", "cancel"};
        for (int i = 0; i < reported.length; i++) {
            PayResp resp = new PayResp();
            // errCode is -i, so 0, -1 and -2 are expected to map to success, fail and cancel.
            resp.errCode = -i;
            resp.prepayId = "wx201410272009395522657a690389285100";
            answerFromWeChat(WXPayEntryActivity.class, resp);
            // lastEvent returns the latest global payResult, so each pass of the loop reads the
            // answer it just sent.
            assertEquals(reported[i], lastEvent(page, "payResult").get("wechatResult"));
        }
    }

    @Test
    public void alipayUnpaidIsReportedAsFailed() {
        send(page, "pay", "payParam", "{\"payId\":\"alipay\",\"requestParam\":\"app_id=2014072300007148&biz_content=%7B%7D&sign=x\"}");
        // The Alipay outcome arrives later, so the test waits for a payResult event before reading
        // it.
        waitFor(() -> lastEvent(page, "payResult") != null);
        assertEquals("fail", lastEvent(page, "payResult").get("alipayResult"));

        send(page, "pay", "payParam", "{\"payId\":\"unionPay\"}");
        // The unsupported payId "unionPay" produces this text in the screen's snackbar.
        assertEquals("不支持的支付方式", snackText(screen));
    }
}
