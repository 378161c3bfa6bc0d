/*
 * Opens and migrates a per-user SQLite chat database whose file name comes from the current chat
 * user name, and hands it out as one cached helper. getInstance builds the helper on first use.
 * closeDB closes the database and drops the cache, so the next getInstance opens the file of
 * whoever is logged in then. New files get all four tables at once in onCreate, while older files
 * are brought forward step by step in onUpgrade, which also raises the public isDatabaseUpdate
 * flag when its version 7 step runs.
 */
package com.easemob.chat.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.easemob.chat.ChatHelper;

public class DbOpenHelper extends SQLiteOpenHelper {

    /**
     * Raising this number makes the framework call onUpgrade on existing files, with the stored
     * version as oldVersion. Each raise needs its own oldVersion block there and the same columns
     * in the CREATE statements below, or new and upgraded files would differ.
     */
    private static final int DATABASE_VERSION = 7;

    private static DbOpenHelper instance;

    /**
     * 是否更新数据库
     */
    public static boolean isDatabaseUpdate = false;

    private static final String USERNAME_TABLE_CREATE = "CREATE TABLE uers (nick TEXT, avatar TEXT, store_id LONG, store_nick_name TEXT, seller_type TEXT, user_type TEXT, sqmall_user_id LONG, username TEXT PRIMARY KEY);";

    private static final String INIVTE_MESSAGE_TABLE_CREATE = "CREATE TABLE new_friends_msgs (id INTEGER PRIMARY KEY AUTOINCREMENT, username TEXT, groupid TEXT, groupname TEXT, reason TEXT, status INTEGER, isInviteFromMe INTEGER, unreadMsgCount INTEGER, time TEXT); ";

    private static final String CREATE_PREF_TABLE = "CREATE TABLE pref (disabled_groups TEXT, disabled_ids TEXT);";


    private static final String ROBOT_TABLE_CREATE = "CREATE TABLE robots (username TEXT PRIMARY KEY, nick TEXT, avatar TEXT);";


    private DbOpenHelper(Context context) {
        super(context, getUserDatabaseName(), null, DATABASE_VERSION);
    }

    /**
     * 初始化DbOpenHelper
     *
     * @param context 上下文
     * @return DbOpenHelper的实例
     */
    public static DbOpenHelper getInstance(Context context) {
        // The cached helper keeps the file name chosen when it was first built, so switching users
        // needs closeDB before this call. The application context is kept rather than the
        // caller's, so no activity is held by the static field.
        if (instance == null) {
            instance = new DbOpenHelper(context.getApplicationContext());
        }
        return instance;
    }

    private static String getUserDatabaseName() {
        // For example, current user u1 gives the file u1_chat.db, so each account keeps its own
        // tables.
        return ChatHelper.getInstance().getCurrentUserName() + "_chat.db";
    }

    /**
     * 关闭数据库
     */
    public void closeDB() {
        if (instance != null) {
            try {
                SQLiteDatabase db = instance.getWritableDatabase();
                db.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Clearing the cache is what lets the next getInstance build a helper for a fresh file
            // name; it runs even if closing threw.
            instance = null;
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(USERNAME_TABLE_CREATE);
        db.execSQL(INIVTE_MESSAGE_TABLE_CREATE);
        db.execSQL(CREATE_PREF_TABLE);
        db.execSQL(ROBOT_TABLE_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Blocks are cumulative and run in version order. A file at version 5 skips the first
        // three blocks and runs the <6 and <7 blocks, adding five columns to uers. A fresh install
        // goes through onCreate instead, so isDatabaseUpdate stays false there.
        if (oldVersion < 2) {
            db.execSQL("ALTER TABLE uers ADD COLUMN avatar TEXT ;");
        }
        if (oldVersion < 3) {
            db.execSQL(CREATE_PREF_TABLE);
        }
        if (oldVersion < 4) {
            db.execSQL(ROBOT_TABLE_CREATE);
        }
        if (oldVersion < 5) {
            db.execSQL("ALTER TABLE new_friends_msgs ADD COLUMN unreadMsgCount INTEGER ;");
        }
        if (oldVersion < 6) {
            db.execSQL("ALTER TABLE uers ADD COLUMN seller_type TEXT ;");

            db.execSQL("ALTER TABLE uers ADD COLUMN user_type TEXT ;");
            db.execSQL("ALTER TABLE uers ADD COLUMN store_id LONG ;");
            db.execSQL("ALTER TABLE uers ADD COLUMN store_nick_name TEXT ;");
        }
        if (oldVersion < 7) {
            db.execSQL("ALTER TABLE uers ADD COLUMN sqmall_user_id LONG ;");
            isDatabaseUpdate = true;
            Log.e("tga", "数据库更新....");
        }
    }
}
