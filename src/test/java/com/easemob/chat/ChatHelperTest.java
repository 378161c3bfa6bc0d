package com.easemob.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.easemob.chat.ui.ChatActivity;
import com.easemob.easeui.BaseMessage;
import com.easemob.easeui.domain.EaseUser;
import com.google.gson.Gson;
import com.tencent.imsdk.stand_in.ImServer;

import org.junit.Test;

import java.util.List;

public class ChatHelperTest extends ChatTestCase {

    private Notification notificationFrom(String sender) {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The shadow keeps posted notifications by tag and id; the sender is the tag and 341 the
        // id, and null comes back when none was posted.
        return shadowOf(manager).getNotification(sender, 341);
    }

    @Test
    public void receivedMessageIsBroadcastAndNotified() {
        EaseUser buyer = new EaseUser("buyer01");
        buyer.nickName = "张三";
        ChatHelper.getInstance().saveContact(buyer);

        ImServer.deliverText("buyer01", "你好");
        idle();

        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        // Only the most recent broadcast is checked, the one sent for this message.
        Intent broadcast = broadcasts.get(broadcasts.size() - 1);
        assertEquals("broadcast_chat_new_msg_action", broadcast.getAction());
        BaseMessage sent = new Gson().fromJson(broadcast.getStringExtra("recvNewMsg"), BaseMessage.class);
        assertEquals("你好", sent.msgContent);
        assertEquals("buyer01", sent.getSender());

        Notification notification = notificationFrom("buyer01");
        // The text joins the saved contact's nick name with the message, which is why the contact
        // is saved before the delivery.
        assertEquals("张三发来了: 你好", shadowOf(notification).getContentText());
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(ChatActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("buyer01", open.getStringExtra("userId"));
    }

    @Test
    public void notificationsTurnedOffNotifyNothing() {
        ChatHelper.getInstance().getModel().setSettingMsgNotification(false);
        ImServer.deliverText("buyer02", "在吗");
        idle();
        assertNull(notificationFrom("buyer02"));
    }

    @Test
    public void contactsOutliveARestartOfTheChatDatabase() {
        EaseUser buyer = new EaseUser("buyer03");
        buyer.nickName = "李四";
        buyer.storeId = 7L;
        ChatHelper.getInstance().saveContact(buyer);

        ChatHelper.getInstance().reset();
        // A fresh ChatUserManager reads the contact list anew, so finding the nick name and
        // storeId after reset shows the contact was stored outside ChatHelper's memory.
        EaseUser kept = new ChatUserManager(app).getContactList().get("buyer03");
        assertEquals("李四", kept.nickName);
        assertEquals(Long.valueOf(7), kept.storeId);
        assertTrue(ChatHelper.getInstance().getContactList().containsKey("buyer03"));
    }

    @Test
    public void syncListenersCanBeAddedAndRemoved() {
        ChatHelper.DataSyncListener listener = new ChatHelper.DataSyncListener() {
            @Override
            public void onSyncComplete(boolean success) {
            }
        };
        ChatHelper.getInstance().addSyncContactListener(listener);
        ChatHelper.getInstance().removeSyncContactListener(listener);
        ChatHelper.getInstance().addSyncGroupListener(listener);
        ChatHelper.getInstance().addSyncBlackListListener(listener);
        // No black-list sync ran in this test, so the flag stays false.
        assertFalse(ChatHelper.getInstance().isBlackListSyncedWithServer());
    }
}
