/*
 * Opens the shared telvivex_xiuchang SQLite file through one process-wide SQLiteOpenHelper at
 * version 1, and each table manager takes its readable or writable handle from here.
 */
package com.telvivex.androidtv.sqllite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * A single helper for the "telvivex_xiuchang" file. onCreate and onUpgrade do nothing, because each
 * table manager creates its own table.
 */
public class TelvivexDbManager extends SQLiteOpenHelper {

	public static final String DB_NAME = "telvivex_xiuchang";

	private final static int DB_VERSION = 1;

	private static TelvivexDbManager manager = null;

	private static SQLiteDatabase db;

	/**
	 * Only the first call's context is used, and that call also opens the database once, so the
	 * file exists before any manager queries it.
	 */
	public static TelvivexDbManager getInstance(Context context) {
		if (manager == null) {
			manager = new TelvivexDbManager(context);
			db = manager.getReadableDatabase();
		}

		return manager;
	}

	private TelvivexDbManager(Context context) {
		super(context, DB_NAME, null, DB_VERSION);

	}

	@Override
	public void onCreate(SQLiteDatabase db) {

	}

	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.v("onDowngrade", "*******onDowngrade*******" + oldVersion + "****to***" + newVersion);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	/**
	 * Returns the user version that SQLiteOpenHelper keeps in the file, which is 1 while
	 * DB_VERSION is 1.
	 */
	public int getVersion() {
		db = getWritableDatabase();
		return db.getVersion();
	}

	/**
	 * Fetches the helper's handle and closes it; the next getReadableDatabase or
	 * getWritableDatabase call opens a fresh one.
	 */
	public void closeDB() {
		if (manager != null) {
			db = manager.getReadableDatabase();
		}

		if (db != null) {
			db.close();
			db = null;
		}

	}
}
