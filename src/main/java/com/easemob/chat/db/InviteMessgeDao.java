package com.easemob.chat.db;

import android.content.Context;

/**
 * The invitation and notice messages (table new_friends_msgs) of the current user's chat database.
 */
public class InviteMessgeDao {
    private final Context context;

    public InviteMessgeDao(Context context) {
        this.context = context;
    }

    /** Deletes the messages from the given IM name. */
    public void deleteMessage(String from) {
        DbOpenHelper.getInstance(context).getWritableDatabase().delete("new_friends_msgs", "username = ?", new String[]{from});
    }
}
