/*
 * Tests the conversation list screen against ImServer deliveries. Rows are ordered newest first
 * and show unread counts. A long press deletes a conversation along with the stored
 * new_friends_msgs row for that peer, and a click opens the chat and clears its unread count. A
 * second test switches between the contacts and message tabs, which share one ListView but hold
 * different kinds of adapter items.
 */
package com.easemob.chat.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.ChatTestCase;
import com.easemob.chat.R;
import com.easemob.chat.db.DbOpenHelper;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.ext.message.TIMConversationExt;
import com.tencent.imsdk.ext.message.TIMManagerExt;
import com.tencent.imsdk.stand_in.ImServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class ConversationListFragmentTest extends ChatTestCase {

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listShowsUnreadCountsDeletesOnLongPressAndOpensAChat() {
        ImServer.deliverText("buyer01", "在吗");
        ImServer.deliverText("buyer01", "要四条轮胎");
        ImServer.deliverText("buyer02", "发货了吗");
        idle();
        ContentValues invite = new ContentValues();
        invite.put("username", "buyer02");
        // An invite row for buyer02 is written straight into the database so the delete can be
        // seen to remove it.
        DbOpenHelper.getInstance(app).getWritableDatabase().insert("new_friends_msgs", null, invite);

        ChatConversationActivity activity = open(ChatConversationActivity.class, new Intent());
        ListView list = (ListView) activity.findViewById(R.id.list);
        assertEquals(2, list.getAdapter().getCount());
        View newest = list.getAdapter().getView(0, null, list);
        // buyer02 sent the last message, so it is row 0 even though buyer01 sent more.
        assertEquals("buyer02", text(newest, R.id.name));
        assertEquals("1", text(newest, R.id.unread_msg_number));
        View older = list.getAdapter().getView(1, null, list);
        // The older row's count and last text are read only after idle, which follows building its
        // view.
        idle();
        assertEquals("2", text(older, R.id.unread_msg_number));
        // Of buyer01's two messages the row shows the later one.
        assertEquals("要四条轮胎", text(older, R.id.message));

        list.showContextMenuForChild(list.getChildAt(0));
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 0 of the context menu deletes the conversation; afterwards the adapter, the SDK's
        // conversation list and new_friends_msgs each lose buyer02's entry.
        menu.getListView().performItemClick(null, 0, 0);
        idle();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(1, TIMManagerExt.getInstance().getConversationList().size());
        assertEquals(0, DatabaseUtils.queryNumEntries(DbOpenHelper.getInstance(app).getReadableDatabase(), "new_friends_msgs"));

        // The click starts ChatActivity with the peer under userId, and afterwards that C2C
        // conversation's unread count is 0.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("buyer01", chat.getStringExtra("userId"));
        TIMConversation read = TIMManager.getInstance().getConversation(TIMConversationType.C2C, "buyer01");
        assertEquals(0, new TIMConversationExt(read).getUnreadMessageNum());
    }

    @Test
    public void contactsTabListsRecentPeersAndMessageTabComesBack() {
        ImServer.deliverText("buyer03", "你好");
        idle();
        ChatConversationActivity activity = open(ChatConversationActivity.class, new Intent());
        ListView list = (ListView) activity.findViewById(R.id.list);
        // The contacts tab shows buyer03 from recent conversations, with items that are not
        // TIMConversation objects; the message tab puts TIMConversation items back in the same
        // list.
        activity.findViewById(R.id.contacts).performClick();
        assertEquals("buyer03", text(list.getAdapter().getView(0, null, list), R.id.name));
        assertFalse(list.getAdapter().getItem(0) instanceof TIMConversation);

        activity.findViewById(R.id.message).performClick();
        assertTrue(list.getAdapter().getItem(0) instanceof TIMConversation);
    }
}
