/*
 * Gives the chat layer one object for its user data. Contact, robot and disabled-ID calls each
 * build a fresh UserDao on the kept context and pass straight through. The chatted-with user comes
 * from PreferenceManager. The current name and the notification flags are read from and written to
 * sp, and the IM login user is the name's fallback.
 */
package com.easemob.chat;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.easemob.chat.db.UserDao;
import com.easemob.chat.domain.RobotUser;
import com.easemob.easeui.domain.EaseUser;
import com.easemob.easeui.utils.PreferenceManager;
import com.tencent.imsdk.TIMManager;

import java.util.List;
import java.util.Map;

/**
 * The chat model: contacts and robots from the chat database, the user chatted with from the
 * saved chat users, and the notification settings, kept in the "chatConfig" preferences that
 * ChatHelper.clearChatSoundConfig clears. Every setting is on until it is turned off.
 */
public class ChatUserManager {
    private final Context context;
    private final SharedPreferences sp;

    public ChatUserManager(Context appContext) {
        context = appContext;
        sp = appContext.getSharedPreferences("chatConfig", Context.MODE_PRIVATE);
    }

    public Map<String, EaseUser> getContactList() {
        // A UserDao keeps only the context, so making a new one per call carries no state from one
        // call to the next.
        return new UserDao(context).getContactList();
    }

    public Map<String, RobotUser> getRobotList() {
        return new UserDao(context).getRobotList();
    }

    public void saveContact(EaseUser user) {
        new UserDao(context).saveContact(user);
    }

    public void saveContactList(List<EaseUser> contactList) {
        // The contact table is cleared first, so contacts missing from contactList are gone
        // afterwards.
        new UserDao(context).saveContactList(contactList);
    }

    public List<String> getDisabledIds() {
        // Returns null, not an empty list, when no IDs are stored.
        return new UserDao(context).getDisabledIds();
    }

    /** The name set last, else the user signed in to IM; null while neither is known. */
    public String getCurrentUserName() {
        String loginUser = TIMManager.getInstance().getLoginUser();
        // A stored name wins even when a different user is signed in to IM, and the login user is
        // only the default. An empty login user becomes null: with nothing stored and a login user
        // of "", the result is null.
        return sp.getString("currentUserName", TextUtils.isEmpty(loginUser) ? null : loginUser);
    }

    public void setCurrentUserName(String username) {
        // A null username removes the key, so the name falls back to the IM login user again.
        sp.edit().putString("currentUserName", username).apply();
    }

    public EaseUser getToChatUser(String username) {
        return PreferenceManager.getInstance().getToChatUser(username);
    }

    public boolean getSettingMsgNotification() {
        return sp.getBoolean("settingMsgNotification", true);
    }

    public void setSettingMsgNotification(boolean on) {
        // apply writes to disk in the background but updates the in-memory value at once, so the
        // getter sees the new setting immediately.
        sp.edit().putBoolean("settingMsgNotification", on).apply();
    }

    public boolean getSettingMsgSound() {
        return sp.getBoolean("settingMsgSound", true);
    }

    public void setSettingMsgSound(boolean on) {
        sp.edit().putBoolean("settingMsgSound", on).apply();
    }

    public boolean getSettingMsgVibrate() {
        return sp.getBoolean("settingMsgVibrate", true);
    }

    public void setSettingMsgVibrate(boolean on) {
        sp.edit().putBoolean("settingMsgVibrate", on).apply();
    }

    public boolean getSettingMsgSpeaker() {
        return sp.getBoolean("settingMsgSpeaker", true);
    }

    public void setSettingMsgSpeaker(boolean on) {
        sp.edit().putBoolean("settingMsgSpeaker", on).apply();
    }

    public void allowChatroomOwnerLeave(boolean allow) {
        sp.edit().putBoolean("allowChatroomOwnerLeave", allow).apply();
    }
}
