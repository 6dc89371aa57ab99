/*
 * Keeps named text values in one SQLite table that the helper creates on first open, with booleans
 * stored as the text "true" or "false". Every read or write goes through db, so it must fall
 * between a connectDB and its closeDB.
 */
package com.valrenor.sms_to_text;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's own small store of flags and names, kept across launches in one SQLite table of
 * names and values. Main_Screen opens it with connectDB and closes it with closeDB, from the UI
 * thread and from worker threads, so the connection is counted and shared: it closes when the
 * last connectDB has had its closeDB.
 */
public class TemporaryDataManager {
	private static final String DB_NAME = "temporary_data.db";
	private static final String TABLE = "temp";

	private final SQLiteOpenHelper helper;
	private SQLiteDatabase db;
	private int connections = 0;

	public TemporaryDataManager(Context context) {
		helper = new SQLiteOpenHelper(context, DB_NAME, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE " + TABLE + " (name TEXT PRIMARY KEY, value TEXT)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	public synchronized void connectDB() {
		// The increment happens after the test, so only the call that finds the count at zero
		// opens the database; later calls only count.
		if (connections++ == 0)
			db = helper.getWritableDatabase();
	}

	public synchronized void closeDB() {
		// A closeDB with no open connection is ignored, so the count never drops below zero.
		if (connections > 0 && --connections == 0) {
			db.close();
			db = null;
		}
	}

	public synchronized boolean getBoolean(String name) {
		Cursor cursor = db.query(TABLE, new String[] { "value" }, "name=?", new String[] { name }, null, null, null);
		try {
			// A name that was never stored gives false, and so does any stored text other than
			// "true" (in any case).
			return cursor.moveToFirst() && Boolean.parseBoolean(cursor.getString(0));
		} finally {
			cursor.close();
		}
	}

	public synchronized void setBoolean(String name, boolean value) {
		setString(name, String.valueOf(value));
	}

	public synchronized void setString(String name, String value) {
		ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("value", value);
		// name is the primary key, so CONFLICT_REPLACE makes a write to an existing name overwrite
		// its value.
		db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}
}
