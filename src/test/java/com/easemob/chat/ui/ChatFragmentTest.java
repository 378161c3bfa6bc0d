/*
 * Exercises the chat screen with peer buyer01 against ImServer, which delivers incoming messages,
 * reports peer reads and records what the screen sends. The shown helper collects each row's text
 * from the adapter, type fills the input and presses send, and extendMenu clicks an entry of the
 * extra menu by position. Tests then compare the screen with ImServer's sent list. Picture and map
 * pickers are answered through Robolectric's started-for-result intents and receiveResult, so no
 * gallery or map screen runs.
 */
package com.easemob.chat.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.ChatTestCase;
import com.easemob.easeui.BaseMessage;
import com.easemob.easeui.R;
import com.easemob.easeui.adapter.BaseMessageAdapter;
import com.easemob.easeui.ui.EaseMapActivity;
import com.tencent.imsdk.TIMImageElem;
import com.tencent.imsdk.TIMLocationElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.stand_in.ImServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ChatFragmentTest extends ChatTestCase {

    private ChatActivity openChat(Intent extras) {
        // Extras from a test are added last with putExtras, so they can add order fields or
        // replace the default userId and chatType 1.
        return open(ChatActivity.class, new Intent().putExtra("userId", "buyer01").putExtra("chatType", 1).putExtras(extras));
    }

    /** The text each row of the chat shows. */
    private static List<String> shown(Activity activity) {
        ListView list = (ListView) activity.findViewById(R.id.list);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // Each row is searched for three text views, plain text, location and order text; a
            // row may hold none or several, so the list holds entries in row order rather than one
            // per row.
            for (int id : new int[]{R.id.tv_chatcontent, R.id.tv_location, R.id.order_text}) {
                if (row.findViewById(id) != null) {
                    texts.add(((TextView) row.findViewById(id)).getText().toString());
                }
            }
        }
        return texts;
    }

    private static void type(Activity activity, String text) {
        ((EditText) activity.findViewById(R.id.et_sendmessage)).setText(text);
        activity.findViewById(R.id.btn_send).performClick();
        // idle runs after the click so the sent message and any toast are in place before the test
        // reads them.
        idle();
    }

    /**
     * The tests use entry 0 as the picture picker and entry 1 as the map.
     */
    private static void extendMenu(Activity activity, int item) {
        ((ViewGroup) activity.findViewById(R.id.extend_menu)).getChildAt(item).performClick();
    }

    @Test
    public void chatShowsReceivedAndSendsTextPictureAndLocation() throws IOException {
        // A message delivered before the screen opens must already be in its list.
        ImServer.deliverText("buyer01", "有轮胎吗");
        idle();
        ChatActivity activity = openChat(new Intent());
        assertTrue(shown(activity).contains("有轮胎吗"));

        type(activity, "有货");
        ImServer.deliverText("buyer01", "多少钱");
        idle();
        // Received and sent messages are interleaved in arrival order.
        assertEquals(List.of("有轮胎吗", "有货", "多少钱"), shown(activity));

        File picture = new File(app.getCacheDir(), "tyre.png");
        // An empty file is enough: only its path is checked in the sent image element.
        new FileOutputStream(picture).close();
        extendMenu(activity, 0);
        // The picker must be started for a result with ACTION_PICK; the test answers with the
        // file's uri as the result data.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        idle();

        extendMenu(activity, 1);
        Intent map = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(EaseMapActivity.class.getName(), map.getComponent().getClassName());
        // The map screen is told it was opened from the chat through the from extra;
        // EaseMapActivityTest passes the same value.
        assertEquals("easeChatFragment", map.getStringExtra("from"));
        shadowOf(activity).receiveResult(map, Activity.RESULT_OK,
                new Intent().putExtra("latitude", 31.2).putExtra("longitude", 121.5).putExtra("address", "上海市黄浦区"));
        idle();

        List<TIMMessage> sent = ImServer.sent("buyer01");
        // The sent list holds only outgoing messages, in order: the text, the picture, the
        // location.
        assertEquals(3, sent.size());
        assertEquals("有货", new BaseMessage(sent.get(0)).msgContent);
        // The image element keeps the local path of the picked file.
        assertEquals(picture.getPath(), ((TIMImageElem) sent.get(1).getElement(0)).getPath());
        TIMLocationElem location = (TIMLocationElem) sent.get(2).getElement(0);
        // Delta 0 means the latitude must come through exactly.
        assertEquals(31.2, location.getLatitude(), 0);
        assertEquals("上海市黄浦区", location.getDesc());
        // The address from the map result is what the location row displays.
        assertTrue(shown(activity).contains("上海市黄浦区"));
    }

    @Test
    public void peerReadingTurnsTheOpenChatsRowToRead() {
        ChatActivity activity = openChat(new Intent());
        type(activity, "有货");
        ListView list = (ListView) activity.findViewById(R.id.list);
        // The first laid-out row is the sent message, marked 未读 until the peer reads it.
        assertEquals("未读", ((TextView) list.getChildAt(0).findViewById(R.id.tv_ack)).getText().toString());

        ImServer.peerRead("buyer01");
        idle();
        // After peerRead and idle the visible row shows 已读 without reopening the chat.
        assertEquals("已读", ((TextView) list.getChildAt(0).findViewById(R.id.tv_ack)).getText().toString());
    }

    @Test
    public void orderChatSendsTheOrderCard() {
        // With these order extras the chat adds a tip as its last row, reading 订单号：SO1001 built
        // from orderSn.
        ChatActivity activity = openChat(new Intent().putExtra("isOrderTrackMsg", true).putExtra("orderSn", "SO1001").putExtra("orderId", "1001"));
        ListView list = (ListView) activity.findViewById(R.id.list);
        BaseMessageAdapter adapter = (BaseMessageAdapter) list.getAdapter();
        View tip = adapter.getView(adapter.getCount() - 1, null, list);
        assertEquals("订单号：SO1001", ((TextView) tip.findViewById(R.id.order_text)).getText().toString());

        // The tip's send button sends a card whose text is the tip text and whose JSON params
        // carry orderId and isOrderTrackMsg true.
        tip.findViewById(R.id.send_order_text).performClick();
        idle();

        BaseMessage card = new BaseMessage(ImServer.sent("buyer01").get(0));
        assertEquals("订单号：SO1001", card.msgContent);
        assertEquals("1001", card.getJsonStringParam("orderId"));
        assertTrue(card.getJsonBoolParam("isOrderTrackMsg"));
        assertTrue(shown(activity).contains("订单号：SO1001"));
    }

    @Test
    public void eachCardsLinkButtonSendsItsOwnItemUrl() {
        // Two goods cards with different item_url values, so each row's button must send its own
        // card's url.
        ImServer.deliverCustom("buyer01", "商品详情", "{\"track\":true,\"desc\":\"轮胎\",\"item_url\":\"https://m.example.com/item/1\"}");
        ImServer.deliverCustom("buyer01", "商品详情", "{\"track\":true,\"desc\":\"机油\",\"item_url\":\"https://m.example.com/item/2\"}");
        idle();
        ChatActivity activity = openChat(new Intent());
        ListView list = (ListView) activity.findViewById(R.id.list);
        View first = list.getAdapter().getView(0, null, list);
        View second = list.getAdapter().getView(1, null, list);

        first.findViewById(R.id.send_goods_url_text).performClick();
        second.findViewById(R.id.send_goods_url_text).performClick();
        idle();

        List<TIMMessage> sent = ImServer.sent("buyer01");
        assertEquals("https://m.example.com/item/1", new BaseMessage(sent.get(0)).msgContent);
        // Sends follow click order: row 0's url first, then row 1's.
        assertEquals("https://m.example.com/item/2", new BaseMessage(sent.get(1)).msgContent);
    }

    @Test
    public void tappingALinkEndingAtSpuIdFindsNoGoods() {
        // The link's text ends at spuId= with nothing after it.
        ImServer.deliverText("buyer01", "https://m.example.com/goods/detail?spuId=");
        idle();
        ChatActivity activity = openChat(new Intent());
        ListView list = (ListView) activity.findViewById(R.id.list);
        TextView text = (TextView) list.getChildAt(0).findViewById(R.id.tv_chatcontent);
        Spanned link = (Spanned) text.getText();

        // The text view turns the url into a ClickableSpan; the first span is clicked directly,
        // with the text view as its widget.
        link.getSpans(0, link.length(), ClickableSpan.class)[0].onClick(text);
        assertEquals("没有找到这个商品！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void blankTextIsNotSent() {
        ChatActivity activity = openChat(new Intent());
        // Three spaces count as blank: a toast shows and nothing reaches ImServer.
        type(activity, "   ");
        assertEquals("不能发送空白消息", ShadowToast.getTextOfLatestToast());
        assertTrue(ImServer.sent("buyer01").isEmpty());
    }

    @Test
    public void sendingWhileSignedOutFails() {
        ChatActivity activity = openChat(new Intent());
        // Logging out before sending makes the send fail; the toast shows the error text not
        // logged in after the 消息发送失败： prefix.
        TIMManager.getInstance().logout(null);
        type(activity, "还在吗");
        assertEquals("消息发送失败：not logged in", ShadowToast.getTextOfLatestToast());
        // The session is restored before checking that nothing was sent.
        TIMManager.getInstance().login(ME, "", null);
        assertTrue(ImServer.sent("buyer01").isEmpty());
    }

    @Test
    public void chatWithOneselfIsRefused() {
        ChatActivity activity = open(ChatActivity.class, new Intent().putExtra("userId", ME));
        // The screen finishes at once and toasts Cant_chat_with_yourself; no chatType is given
        // here.
        assertTrue(activity.isFinishing());
        assertEquals(app.getString(com.easemob.chat.R.string.Cant_chat_with_yourself), ShadowToast.getTextOfLatestToast());
    }
}
