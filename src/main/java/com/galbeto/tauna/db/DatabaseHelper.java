/*
 * Opens the app's SQLite database through one lazily created helper and defines its two tables
 * through name constants. onCreate builds both tables for a fresh install at version 2. onUpgrade
 * adds sale_search_history to a database below version 2, so both paths end with the same two
 * tables.
 */
package com.galbeto.tauna.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

public class DatabaseHelper extends SQLiteOpenHelper {

	public static final int DATABASE_VERSION = 2;
	public static final String DATABASE_NAME = "shenqi.db";
	/**
	 * The single helper shared by the db service classes, created on the first getInstance call.
	 */
	private static DatabaseHelper instance;

	private DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);

	}

	public static DatabaseHelper getInstance(Context context) {
		if (instance == null) {
			// The application context is stored so the static instance does not hold on to an
			// Activity.
			instance = new DatabaseHelper(context.getApplicationContext());
		}
		return instance;
	}

	public interface Tables {

		String SERVICE_ADDRESS = "service_address";
		String SALE_SEARCH_HISTORY = "sale_search_history";
	}
	public interface ServiceAddressColumns {
		String ADDRESS_URL = "addressUrl";
		String IS_MAIN = "isMain";
	}

	/**
	 * Column names of the sale_search_history table; _ID comes from BaseColumns.
	 */
	public interface BuyerStoreInfoColumns {
		String USER_ID = "user_id";
		String BUYER_STORE_NAME = "buyer_store_name";
		String BUYER_CONTACT_MOBILE = "buyer_contact_mobile";
		String BUYER_CONTACT_NAME = "buyer_contact_name";
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Both tables use an AUTOINCREMENT _ID, so SQLite never reuses the id of a deleted row.
		db.execSQL("CREATE TABLE " + Tables.SERVICE_ADDRESS + " ("
				+ BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ ServiceAddressColumns.ADDRESS_URL + " TEXT NOT NULL,"
				+ ServiceAddressColumns.IS_MAIN + " TEXT NOT NULL" + ")");
		db.execSQL("CREATE TABLE " + Tables.SALE_SEARCH_HISTORY + " ("
			+ BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ BuyerStoreInfoColumns.USER_ID + " INTEGER NOT NULL,"
			+ BuyerStoreInfoColumns.BUYER_STORE_NAME + " TEXT NOT NULL,"
			+ BuyerStoreInfoColumns.BUYER_CONTACT_MOBILE + " TEXT NOT NULL,"
			+ BuyerStoreInfoColumns.BUYER_CONTACT_NAME + " TEXT NOT NULL" + ")");
	}



	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	    // A database below version 2 receives only sale_search_history, since service_address is
	    // expected to exist already; a later schema change needs a new block here and a higher
	    // DATABASE_VERSION.
	    if (oldVersion < 2) {
			db.execSQL("CREATE TABLE " + Tables.SALE_SEARCH_HISTORY + " ("
					+ BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ BuyerStoreInfoColumns.USER_ID + " INTEGER NOT NULL,"
					+ BuyerStoreInfoColumns.BUYER_STORE_NAME + " TEXT NOT NULL,"
					+ BuyerStoreInfoColumns.BUYER_CONTACT_MOBILE + " TEXT NOT NULL,"
					+ BuyerStoreInfoColumns.BUYER_CONTACT_NAME + " TEXT NOT NULL" + ")");
		}
	}



}
