/*
 * Keeps a search history of buyer stores in the sale_search_history table through the shared
 * DatabaseHelper. insertSaleSearchHistory adds one row per call, and getSaleSearchHistory reads
 * all rows, newest first, into BuyerStoreInfo objects. The two delete methods remove either one
 * user's rows or every row.
 */
package com.galbeto.tauna.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.galbeto.tauna.api.entity.BuyerStoreInfo;
import com.galbeto.tauna.config.TaunaApplication;

import java.util.ArrayList;
import java.util.List;

public class SaleSearchHistoryService {

    public static void insertSaleSearchHistory(BuyerStoreInfo buyerStoreInfo) {
        SQLiteDatabase db = DatabaseHelper.getInstance(TaunaApplication.getApp().getContext()).getWritableDatabase();
        ContentValues values = new ContentValues();
        // Nothing checks for an existing entry, so searching the same store twice stores two rows.
        // All four columns are NOT NULL, so a null field makes SQLiteDatabase.insert return -1
        // instead of adding a row.
        values.put(DatabaseHelper.BuyerStoreInfoColumns.USER_ID, buyerStoreInfo.userId);
        values.put(DatabaseHelper.BuyerStoreInfoColumns.BUYER_CONTACT_MOBILE, buyerStoreInfo.buyerContactMobile);
        values.put(DatabaseHelper.BuyerStoreInfoColumns.BUYER_CONTACT_NAME, buyerStoreInfo.buyerContactName);
        values.put(DatabaseHelper.BuyerStoreInfoColumns.BUYER_STORE_NAME, buyerStoreInfo.buyerStoreName);
        db.insert(DatabaseHelper.Tables.SALE_SEARCH_HISTORY, null, values);
    }

    public static List<BuyerStoreInfo> getSaleSearchHistory() {
        List<BuyerStoreInfo> saleSearchHistories = new ArrayList<>();

        // Any exception while opening, querying or reading is caught below, and the rows gathered
        // so far are returned, so the caller gets an empty or partial list instead of an error.
        try {
            SQLiteDatabase db = DatabaseHelper.getInstance(TaunaApplication.getApp().getContext()).getReadableDatabase();
            Cursor cursor = db.query(DatabaseHelper.Tables.SALE_SEARCH_HISTORY, new String[]{BaseColumns._ID, DatabaseHelper.BuyerStoreInfoColumns.BUYER_CONTACT_NAME, DatabaseHelper.BuyerStoreInfoColumns.BUYER_CONTACT_MOBILE, DatabaseHelper.BuyerStoreInfoColumns.BUYER_STORE_NAME, DatabaseHelper.BuyerStoreInfoColumns.USER_ID},
                    null, null, null, null, BaseColumns._ID + " DESC ");


            while (cursor.moveToNext()) {
                BuyerStoreInfo salesmanSearchHistory = new BuyerStoreInfo();
                salesmanSearchHistory.buyerStoreName = cursor.getString(cursor.getColumnIndex(DatabaseHelper.BuyerStoreInfoColumns.BUYER_STORE_NAME));
                salesmanSearchHistory.buyerContactMobile = cursor.getString(cursor.getColumnIndex(DatabaseHelper.BuyerStoreInfoColumns.BUYER_CONTACT_MOBILE));
                salesmanSearchHistory.buyerContactName = cursor.getString(cursor.getColumnIndex(DatabaseHelper.BuyerStoreInfoColumns.BUYER_CONTACT_NAME));
                salesmanSearchHistory.userId = cursor.getLong(cursor.getColumnIndex(DatabaseHelper.BuyerStoreInfoColumns.USER_ID));
                // _ID is read as an int and widened to long, while userId is read directly with
                // getLong.
                salesmanSearchHistory.id = (long) cursor.getInt(cursor.getColumnIndex(BaseColumns._ID));

                saleSearchHistories.add(salesmanSearchHistory);
            }
            cursor.close();
        } catch (Exception e) {

        }

        return saleSearchHistories;
    }

    public static void deleteSaleSearchHistoryByUser(Long userId) {
        SQLiteDatabase db = DatabaseHelper.getInstance(TaunaApplication.getApp().getContext()).getWritableDatabase();
        // userId is concatenated into the where clause, so a null becomes "user_id = null", which
        // matches no rows in SQL.
        db.delete(DatabaseHelper.Tables.SALE_SEARCH_HISTORY, DatabaseHelper.BuyerStoreInfoColumns.USER_ID + " = " + userId, null);
    }


    public static void clearSaleSearchHistory() {
        SQLiteDatabase db = DatabaseHelper.getInstance(TaunaApplication.getApp().getContext()).getWritableDatabase();

        // A null where clause deletes every row in the table.
        db.delete(DatabaseHelper.Tables.SALE_SEARCH_HISTORY, null, null);
    }
}
