package com.easemob.chat.db;

import com.easemob.chat.ChatHelper;

/**
 * Owns the current user's chat database: closing it lets the next user's DAOs open their own file.
 */
public class ChatDBManager {
    private static final ChatDBManager instance = new ChatDBManager();

    public static ChatDBManager getInstance() {
        return instance;
    }

    public void closeDB() {
        DbOpenHelper.getInstance(ChatHelper.getInstance().getAppContext()).closeDB();
    }
}
