/*
 * Drives the notice box end to end: ImServer delivers custom messages from the account sys01, the
 * conversation list is opened to find the system row, and the box screen is opened either from
 * that row's click or from an intent built by the test. After each action in the box or on a
 * notification, the test checks the row's msgCount. systemRow reads that count afresh each time,
 * building and tearing down a new conversation screen. idle() is called after each delivery or
 * click and before the results are read.
 */
package com.easemob.chat.messagebox;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.ChatTestCase;
import com.easemob.chat.ui.ChatConversationActivity;
import com.easemob.easeui.R;
import com.easemob.easeui.domain.PushInfo;
import com.tencent.imsdk.stand_in.ImServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

public class MessageBoxTest extends ChatTestCase {

    /** The service account sys01 sends count notices of type system, each opening a web page. */
    private static void notices(int count) {
        // Numbers run from 1 to count, so title 通知N and the page path ending in N both mark the
        // N-th notice; with 25 notices the newest is 通知25.
        for (int i = 1; i <= count; i++) {
            ImServer.deliverCustom("sys01", "订单已发货" + i, "{\"action\":\"notify\",\"msgType\":\"system\",\"msgTypeName\":\"系统消息\","
                    + "\"msgTitle\":\"通知" + i + "\",\"code\":\"url\",\"url\":\"http://www.shop.example/notice/" + i + "\"}");
        }
        idle();
    }

    /** The system row of the conversation list, looked at and left. */
    private PushInfo systemRow() {
        ActivityController<ChatConversationActivity> conversations = Robolectric.buildActivity(ChatConversationActivity.class).setup();
        idle();
        ListView list = (ListView) conversations.get().findViewById(com.easemob.chat.R.id.list);
        // Position 0 is read as the system row; each test here delivers sys01 notices before
        // calling this.
        PushInfo row = (PushInfo) list.getAdapter().getItem(0);
        // The screen is torn down before returning, so each call reads msgCount from a freshly
        // built list and no conversation screens pile up within a test.
        conversations.pause().stop().destroy();
        return row;
    }

    private MessageBoxActivity box(PushInfo row) {
        // Opens the box for a row directly, with the row under serviceInfo and chatType 1, without
        // a list click.
        return open(MessageBoxActivity.class, new Intent().putExtra("serviceInfo", row).putExtra("chatType", 1));
    }

    /**
     * Drags from y 600 up to 100 over 100 ms (down, move to 300, up); the first test sends this to
     * the list's parent to load the next page.
     */
    private static void pullUp(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 600, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 100, 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 100, 100, 0));
        idle();
    }

    @Test
    public void boxListsNoticesPageByPageMarksReadAndDeletes() {
        notices(25);
        ActivityController<ChatConversationActivity> conversations = Robolectric.buildActivity(ChatConversationActivity.class).setup();
        idle();
        ListView rows = (ListView) conversations.get().findViewById(com.easemob.chat.R.id.list);
        PushInfo row = (PushInfo) rows.getAdapter().getItem(0);
        assertEquals("系统消息", row.msgTypeName);
        assertEquals(Integer.valueOf(25), row.msgCount);
        // The intent the click starts is captured and reused to open the box, so the box gets
        // whatever extras the list itself sets.
        rows.performItemClick(null, 0, 0);
        Intent openBox = shadowOf(conversations.get()).getNextStartedActivity();
        conversations.pause().stop().destroy();

        ListView list = (ListView) open(MessageBoxActivity.class, openBox).findViewById(R.id.list);
        // 25 notices exceed the first page: 20 are shown until the pull-up below brings the other
        // 5.
        assertEquals(20, list.getAdapter().getCount());
        // Row 0 is 通知25, the last delivered, so the box lists newest first.
        View newest = list.getAdapter().getView(0, null, list);
        assertEquals("通知25", ((TextView) newest.findViewById(R.id.msg_title)).getText().toString());
        // Selecting the last loaded row and letting 100 ms pass on the main looper puts the list
        // at its bottom before the pull-up.
        list.setSelection(19);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        pullUp((View) list.getParent());
        assertEquals(25, list.getAdapter().getCount());

        // Tapping the newest bubble opens its url in the web page screen and lowers the unread
        // count from 25 to 24.
        newest.findViewById(R.id.bubble).performClick();
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals("com.galbeto.tauna.activity.common.WebPageActivity", page.getComponent().getClassName());
        assertEquals("http://www.shop.example/notice/25", page.getStringExtra("webUrl"));
        idle();
        assertEquals(Integer.valueOf(24), systemRow().msgCount);

        // After paging, index 24 is the oldest notice; a long press then the 确定 button deletes it,
        // leaving 24 rows and taking the unread count from 24 to 23.
        View oldest = list.getAdapter().getView(24, null, list);
        oldest.findViewById(R.id.bubble).performLongClick();
        press(ShadowDialog.getLatestDialog(), "确定");
        idle();
        assertEquals(24, list.getAdapter().getCount());
        assertEquals(Integer.valueOf(23), systemRow().msgCount);
    }

    @Test
    public void aClosedBoxNoLongerHearsDeletes() {
        notices(2);
        PushInfo row = systemRow();
        ActivityController<MessageBoxActivity> closed = Robolectric.buildActivity(MessageBoxActivity.class,
                new Intent().putExtra("serviceInfo", row).putExtra("chatType", 1)).setup();
        idle();
        ListView old = (ListView) closed.get().findViewById(R.id.list);
        // The first box is destroyed before any delete happens in the second one.
        closed.pause().stop().destroy();

        ListView list = (ListView) box(row).findViewById(R.id.list);
        list.getAdapter().getView(0, null, list).findViewById(R.id.bubble).performLongClick();
        press(ShadowDialog.getLatestDialog(), "确定");
        idle();
        assertEquals(1, list.getAdapter().getCount());
        // The destroyed box's list keeps its 2 rows while the open box drops to 1.
        assertEquals(2, old.getAdapter().getCount());
    }

    @Test
    public void readAllMarksEveryNoticeOfTheTypeRead() {
        notices(3);
        // right_layout opens a confirm dialog whose 确定 marks every notice of this type read,
        // taking msgCount from 3 to 0.
        box(systemRow()).findViewById(R.id.right_layout).performClick();
        press(ShadowDialog.getLatestDialog(), "确定");
        idle();
        assertEquals(Integer.valueOf(0), systemRow().msgCount);
    }

    @Test
    public void noticeNotificationClickOpensItsPageAndReadsTheType() throws Exception {
        notices(1);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is looked up by tag sys01 and id 341.
        Notification notification = shadowOf(manager).getNotification("sys01", 341);
        assertEquals("示例推送", shadowOf(notification).getContentText());

        // Sending the content intent runs what a tap on the notification runs.
        notification.contentIntent.send();
        idle();
        // the page of the notice, over the main screen, which was started first since no screen was open
        assertEquals("http://www.shop.example/notice/1", shadowOf(app).getNextStartedActivity().getStringExtra("webUrl"));
        assertEquals("com.galbeto.tauna.activity.MainActivity", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Opening a notice from its notification also clears the unread count of the whole type.
        assertEquals(Integer.valueOf(0), systemRow().msgCount);
    }
}
