/*
 * Covers the chat settings screen, the group blacklist screen and the edit screen. Settings are
 * read from ChatHelper's model while the screen is open, and from a fresh ChatUserManager(app)
 * after back. Comparing the two tells what is stored apart from what is only held in memory. The
 * blacklist test seeds and reads entries through TIMFriendshipManagerExt, and removes the entry it
 * leaves behind.
 */
package com.easemob.chat.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.ChatHelper;
import com.easemob.chat.ChatTestCase;
import com.easemob.chat.ChatUserManager;
import com.easemob.chat.R;
import com.easemob.easeui.widget.ToggleButton;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.sns.TIMFriendResult;
import com.tencent.imsdk.ext.sns.TIMFriendshipManagerExt;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ChatSettingsTest extends ChatTestCase {

    @Test
    public void settingsSaveTappedRowsAndSwitchesOnBack() {
        ChatSettingActivity activity = open(ChatSettingActivity.class, new Intent());
        ChatUserManager model = ChatHelper.getInstance().getModel();
        // The sound switch starts on.
        assertTrue(((ToggleButton) activity.findViewById(R.id.switch_sound)).isToggleOn());

        // Tapping a row flips its setting in the model at once: sound and then notification go
        // from on to off.
        activity.findViewById(R.id.rl_switch_sound).performClick();
        assertFalse(model.getSettingMsgSound());
        activity.findViewById(R.id.rl_switch_notification).performClick();
        assertFalse(model.getSettingMsgNotification());

        // Tapping the switch view itself, not its row, turns vibrate on in the model.
        activity.findViewById(R.id.switch_vibrate).performClick();
        assertTrue(model.getSettingMsgVibrate());
        activity.onBackPressed();
        // After back, a fresh ChatUserManager reads both vibrate and sound as off.
        assertFalse(new ChatUserManager(app).getSettingMsgVibrate());
        assertFalse(new ChatUserManager(app).getSettingMsgSound());
    }

    @Test
    public void recreatedSettingsKeepOneFragment() {
        ActivityController<ChatSettingActivity> controller = Robolectric.buildActivity(ChatSettingActivity.class, new Intent(app, ChatSettingActivity.class)).setup();
        // recreate() rebuilds the activity as a configuration change would; exactly one fragment
        // afterwards means restoring state adds no second copy.
        controller.recreate();
        assertEquals(1, controller.get().getSupportFragmentManager().getFragments().size());
        controller.pause().stop().destroy();
    }

    @Test
    public void blacklistRemovesAMember() {
        // Two members are seeded before the screen opens and listed in the order given, buyer08
        // first.
        TIMFriendshipManagerExt.getInstance().addBlackList(Arrays.asList("buyer08", "buyer09"), null);
        idle();
        GroupBlacklistActivity activity = open(GroupBlacklistActivity.class, new Intent().putExtra("groupId", "g1"));
        ListView list = (ListView) activity.findViewById(R.id.list);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("buyer08", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.name)).getText().toString());

        // The row's context menu opens as an AlertDialog whose item 0 removes that member.
        list.showContextMenuForChild(list.getChildAt(0));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        idle();
        assertEquals(1, list.getAdapter().getCount());
        final List<String> left = new ArrayList<>();
        // The stored blacklist is read back through the callback after idle, so the removal must
        // reach the store, not just the adapter.
        TIMFriendshipManagerExt.getInstance().getBlackList(new TIMValueCallBack<List<String>>() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(List<String> blacklist) {
                left.addAll(blacklist);
            }
        });
        idle();
        assertEquals(Arrays.asList("buyer09"), left);
        // The remaining entry is deleted so the seeded data is not left behind.
        TIMFriendshipManagerExt.getInstance().delBlackList(left, (TIMValueCallBack<List<TIMFriendResult>>) null);
    }

    @Test
    public void editScreenReturnsItsText() {
        EditActivity activity = open(EditActivity.class, new Intent().putExtra("title", "店铺名称").putExtra("data", "老王轮胎"));
        assertEquals("店铺名称", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        ((EditText) activity.findViewById(R.id.edittext)).setText("老王轮胎店");
        // save is called directly with a null view; the result is RESULT_OK with the edited text
        // under data, the same key the screen was opened with.
        activity.save(null);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("老王轮胎店", shadowOf(activity).getResultIntent().getStringExtra("data"));
    }
}
