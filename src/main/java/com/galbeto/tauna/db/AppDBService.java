/*
 * Reads and writes the service_address table through the shared DatabaseHelper, opened with the
 * application context. Each row holds an address URL and an isMain text flag, where "Y" marks the
 * main address and "N" marks the others. getMainAddressUrl looks up the row flagged "Y", and
 * getServiceAddresses returns all rows in id order. The insert, update and delete methods change
 * rows by id. setMainServiceAddress runs two updates in order: it first demotes every "Y" row,
 * then promotes the chosen one.
 */
package com.galbeto.tauna.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.galbeto.tauna.api.entity.ServiceAddressInfo;
import com.galbeto.tauna.config.TaunaApplication;
import com.galbeto.tauna.db.DatabaseHelper.ServiceAddressColumns;
import com.galbeto.tauna.db.DatabaseHelper.Tables;

import java.util.ArrayList;
import java.util.List;

public class AppDBService {

    public static String getMainAddressUrl() {
        // Stays "" when no row has isMain "Y". If several rows do, the loop keeps overwriting, so
        // the last row read wins.
        String addressUrl = "";
        SQLiteDatabase db = DatabaseHelper.getInstance(TaunaApplication.getApp().getContext()).getReadableDatabase();
        String[] args = new String[1];
        args[0] = "Y";
        Cursor cursor = db.query(Tables.SERVICE_ADDRESS, new String[] { ServiceAddressColumns.ADDRESS_URL }, ServiceAddressColumns.IS_MAIN
                + " =?", args, null, null, null);
        while (cursor.moveToNext()) {
            // The ServiceAddressInfo object only carries the value here; only its addressUrl is
            // used.
            ServiceAddressInfo serviceAddressInfo = new ServiceAddressInfo();
            serviceAddressInfo.addressUrl = cursor.getString(cursor.getColumnIndex(ServiceAddressColumns.ADDRESS_URL));
            addressUrl = serviceAddressInfo.addressUrl;

        }
        cursor.close();

        return addressUrl;

    }

    public static List<ServiceAddressInfo> getServiceAddresses() {
        SQLiteDatabase db = DatabaseHelper.getInstance(TaunaApplication.getApp().getContext()).getReadableDatabase();
        // Sorted by _ID ascending, so with the AUTOINCREMENT key the list follows insertion order.
        Cursor cursor =
                db.query(Tables.SERVICE_ADDRESS, new String[] { BaseColumns._ID, ServiceAddressColumns.ADDRESS_URL, ServiceAddressColumns.IS_MAIN },
                        null, null, null, null, BaseColumns._ID + " ASC ");

        // Stays empty when the table has no rows.
        List<ServiceAddressInfo> serviceAddressInfos = new ArrayList<>();
        while (cursor.moveToNext()) {
            ServiceAddressInfo serviceAddressInfo = new ServiceAddressInfo();
            serviceAddressInfo.id = cursor.getInt(cursor.getColumnIndex(BaseColumns._ID));
            serviceAddressInfo.addressUrl = cursor.getString(cursor.getColumnIndex(ServiceAddressColumns.ADDRESS_URL));
            serviceAddressInfo.isMain = cursor.getString(cursor.getColumnIndex(ServiceAddressColumns.IS_MAIN));
            serviceAddressInfos.add(serviceAddressInfo);
        }
        cursor.close();
        return serviceAddressInfos;
    }

    public static void insertServiceAddress(ServiceAddressInfo serviceAddressInfo) {
        SQLiteDatabase db = DatabaseHelper.getInstance(TaunaApplication.getApp().getContext()).getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(ServiceAddressColumns.ADDRESS_URL, serviceAddressInfo.addressUrl);
        // isMain is written as given and no existing main row is demoted, so inserting with "Y"
        // can leave two rows marked main until setMainServiceAddress runs.
        values.put(ServiceAddressColumns.IS_MAIN, serviceAddressInfo.isMain);
        db.insert(Tables.SERVICE_ADDRESS, null, values);
    }

    public static void setMainServiceAddress(String id) {
        SQLiteDatabase db = DatabaseHelper.getInstance(TaunaApplication.getApp().getContext()).getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(ServiceAddressColumns.IS_MAIN, "N");
        String whereClause = ServiceAddressColumns.IS_MAIN + " =?";
        String[] args = new String[1];
        args[0] = "Y";
        // Demotes every row currently marked "Y" so that, after the next update, at most the
        // chosen row is main.
        db.update(Tables.SERVICE_ADDRESS, values, whereClause, args);
        ContentValues updateValues = new ContentValues();
        updateValues.put(ServiceAddressColumns.IS_MAIN, "Y");
        String[] whereArgs = new String[1];
        whereArgs[0] = id;
        // Marks the chosen id. If no row has that id, the demotion above has still run, and no row
        // is left as main.
        db.update(Tables.SERVICE_ADDRESS, updateValues, BaseColumns._ID + " =?", whereArgs);
    }

    public static void updateServiceAddress(String id, String addressUrl) {
        SQLiteDatabase db = DatabaseHelper.getInstance(TaunaApplication.getApp().getContext()).getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(ServiceAddressColumns.ADDRESS_URL, addressUrl);
        String[] whereArgs = new String[1];
        whereArgs[0] = id;
        // Only the URL changes and isMain is left as it was; an id that matches no row updates
        // zero rows.
        db.update(Tables.SERVICE_ADDRESS, values, BaseColumns._ID + " =?", whereArgs);
    }

    public static void deleteServiceAddress(String id) {
        SQLiteDatabase db = DatabaseHelper.getInstance(TaunaApplication.getApp().getContext()).getWritableDatabase();
        // A null id becomes the text "null" through String.valueOf and matches no row.
        db.delete(Tables.SERVICE_ADDRESS, BaseColumns._ID + " = ?", new String[] { String.valueOf(id) });
    }

}
