/*
 * Moves rows between the chat database and chat objects. Each call asks DbOpenHelper for the
 * writable database through db(). Reads fill maps keyed by IM name, from EaseUser or RobotUser
 * rows, or return the pref row's split ID list. Writes put one contact with replace, or rebuild
 * the whole contact table inside one transaction.
 */
package com.easemob.chat.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.easemob.chat.domain.RobotUser;
import com.easemob.easeui.domain.EaseUser;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * The contacts (table uers), robots and notification settings (table pref) of the current user's
 * chat database.
 */
public class UserDao {
    private final Context context;

    public UserDao(Context context) {
        this.context = context;
    }

    /**
     * The database is fetched on every call instead of kept in a field, so a DAO never holds a
     * database between calls.
     */
    private SQLiteDatabase db() {
        return DbOpenHelper.getInstance(context).getWritableDatabase();
    }

    /** Every saved contact by IM name (a Hashtable, like ChatHelper's cache). */
    public Map<String, EaseUser> getContactList() {
        Map<String, EaseUser> users = new Hashtable<>();
        // The column order here fixes the indexes read below: 0 is username and 6 is user_type.
        Cursor cursor = db().rawQuery("SELECT username, nick, avatar, store_id, store_nick_name, seller_type, user_type FROM uers", null);
        try {
            while (cursor.moveToNext()) {
                EaseUser user = new EaseUser(cursor.getString(0));
                user.nickName = cursor.getString(1);
                user.setAvatar(cursor.getString(2));
                // The NULL check comes first, so a missing store id stays null instead of being
                // read as a number.
                user.storeId = cursor.isNull(3) ? null : cursor.getLong(3);
                user.storeNickName = cursor.getString(4);
                user.sellerType = cursor.getString(5);
                user.userType = cursor.getString(6);
                // When two rows share an IM name, the row read last stays in the map.
                users.put(user.getImUserName(), user);
            }
        } finally {
            cursor.close();
        }
        return users;
    }

    /** Adds the contact, or replaces the one with the same IM name. */
    public void saveContact(EaseUser user) {
        ContentValues values = new ContentValues();
        values.put("username", user.getImUserName());
        values.put("nick", user.nickName);
        values.put("avatar", user.getAvatar());
        // A null storeId is put as a null value and stored as SQL NULL, which getContactList reads
        // back as null.
        values.put("store_id", user.storeId);
        values.put("store_nick_name", user.storeNickName);
        values.put("seller_type", user.sellerType);
        values.put("user_type", user.userType);
        db().replace("uers", null, values);
    }

    /** The list becomes the whole contact table. */
    public void saveContactList(List<EaseUser> users) {
        SQLiteDatabase db = db();
        // The delete and every insert commit together. If saveContact throws midway,
        // endTransaction runs without setTransactionSuccessful and rolls back, so the old contacts
        // stay.
        db.beginTransaction();
        try {
            // A null where-clause deletes every row, so an empty users list leaves the table
            // empty.
            db.delete("uers", null, null);
            for (EaseUser user : users) {
                saveContact(user);
            }
            // This line is reached only after every save has returned, and it marks the work to
            // commit at endTransaction.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public Map<String, RobotUser> getRobotList() {
        // Keys are IM names, and a later row with the same name overwrites an earlier one.
        Map<String, RobotUser> robots = new HashMap<>();
        Cursor cursor = db().rawQuery("SELECT username, nick, avatar FROM robots", null);
        try {
            while (cursor.moveToNext()) {
                RobotUser robot = new RobotUser(cursor.getString(0));
                robot.nickName = cursor.getString(1);
                robot.setAvatar(cursor.getString(2));
                robots.put(robot.getImUserName(), robot);
            }
        } finally {
            cursor.close();
        }
        return robots;
    }

    /** The IM names whose messages raise no notification, kept "$"-separated in table pref. */
    public List<String> getDisabledIds() {
        Cursor cursor = db().rawQuery("SELECT disabled_ids FROM pref", null);
        try {
            // Only the first pref row counts. A missing row, a NULL value or an empty value gives
            // null.
            if (cursor.moveToFirst() && !TextUtils.isEmpty(cursor.getString(0))) {
                // For example, "a$b" gives [a, b], and split drops trailing empties, so "a$" gives
                // [a]. Arrays.asList returns a fixed-size list, so callers cannot add to it or
                // remove from it.
                return Arrays.asList(cursor.getString(0).split("\\$"));
            }
            return null;
        } finally {
            cursor.close();
        }
    }
}
