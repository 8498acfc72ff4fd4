/*
 * Process-wide SQLiteOpenHelper holding the schema that every manager in this package reads and
 * writes. init must run before any instance() call, because instance() returns null until then;
 * calling init again closes the old helper before replacing it. Tables link only through id
 * columns (did, channelId, viewId, groupId) with no foreign keys, so the managers delete child
 * rows themselves.
 */
package com.mm.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * The app's one database and its schema. The application hands it its context with init() before
 * any screen runs.
 */
public class DBHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "gdmsspad.db";
	private static final int DB_VERSION = 1;
	private static DBHelper sInstance;

	private DBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	public static synchronized void init(Context context) {
		if (sInstance != null) {
			sInstance.close();
		}
		// The application context is kept so that the singleton does not hold on to an activity.
		sInstance = new DBHelper(context.getApplicationContext());
	}

	public static DBHelper instance() {
		return sInstance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE devices (id INTEGER PRIMARY KEY AUTOINCREMENT, deviceName TEXT, ip TEXT, port TEXT,"
				+ " userName TEXT, passWord TEXT, channelCount INTEGER, uid TEXT, previewType INTEGER,"
				+ " playbackType INTEGER, deviceType INTEGER, type INTEGER DEFAULT 0, supportPreview INTEGER DEFAULT 0)");
		// did refers to devices.id. zero holds 0 or 1, and isVTO is written only through
		// ChannelManager.updateChannelVTO.
		db.execSQL("CREATE TABLE channels (id INTEGER PRIMARY KEY AUTOINCREMENT, did INTEGER, num INTEGER, name TEXT,"
				+ " isVTO INTEGER DEFAULT 0, zero INTEGER DEFAULT 0)");
		db.execSQL("CREATE TABLE alarm_channels (id INTEGER PRIMARY KEY AUTOINCREMENT, did INTEGER, num INTEGER,"
				+ " name TEXT, state INTEGER DEFAULT 0)");
		db.execSQL("CREATE TABLE views (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, type INTEGER, split INTEGER)");
		db.execSQL("CREATE TABLE view_channels (id INTEGER PRIMARY KEY AUTOINCREMENT, viewId INTEGER, channelId INTEGER,"
				+ " windowNum INTEGER, stream INTEGER)");
		db.execSQL("CREATE TABLE groups (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT)");
		// This table has no primary key, so GroupManager.addChannel checks for an existing pair
		// before inserting.
		db.execSQL("CREATE TABLE group_channels (groupId INTEGER, channelId INTEGER)");
		db.execSQL("CREATE TABLE push (id INTEGER PRIMARY KEY AUTOINCREMENT, channelId INTEGER, type TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** The first column of each row that the query gives, as whole numbers in order. */
	public ArrayList<Integer> queryInts(String sql, String... args) {
		ArrayList<Integer> values = new ArrayList<Integer>();
		Cursor cursor = getWritableDatabase().rawQuery(sql, args);
		try {
			while (cursor.moveToNext()) {
				// Reads column 0 as an int, so the query must put the wanted number first; a null
				// there reads as 0.
				values.add(cursor.getInt(0));
			}
		} finally {
			cursor.close();
		}
		return values;
	}

	/** The last id that AUTOINCREMENT gave out in the table, or -1 when it gave none. */
	public int getSequence(String table) {
		Cursor cursor = getReadableDatabase().rawQuery("SELECT seq FROM sqlite_sequence WHERE name = ?",
				new String[] { table });
		try {
			// sqlite_sequence gains a row for a table only on that table's first AUTOINCREMENT
			// insert, hence -1 before then. Deleting rows does not lower seq.
			return cursor.moveToFirst() ? cursor.getInt(0) : -1;
		} finally {
			cursor.close();
		}
	}
}
