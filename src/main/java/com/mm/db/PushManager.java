/*
 * Singleton for the push table. setRecords replaces the whole table at once, and the other methods
 * read it back.
 */
package com.mm.db;

import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

/** The stored alarm push records: which channels have push on, for which alarm type. */
public class PushManager {
	private static PushManager sInstance;

	public static synchronized PushManager instance() {
		if (sInstance == null) {
			sInstance = new PushManager();
		}
		return sInstance;
	}

	public boolean hasRecord() {
		return DatabaseUtils.queryNumEntries(DBHelper.instance().getWritableDatabase(), "push") > 0;
	}

	/** The channels that have alarm push on. */
	public List<Integer> getRecords() {
		// In the order setRecords wrote them; duplicates in its input stay duplicated here.
		return DBHelper.instance().queryInts("SELECT channelId FROM push ORDER BY id");
	}

	/** Alarm push is on for these channels, for the alarm type, and off for the others. */
	public void setRecords(List<Integer> channelIds, String type) {
		SQLiteDatabase db = DBHelper.instance().getWritableDatabase();
		db.beginTransaction();
		try {
			// The table is cleared inside the transaction, so an empty list turns push off for
			// every channel, and a failure keeps the old records.
			db.delete("push", null, null);
			for (int id : channelIds) {
				ContentValues values = new ContentValues();
				values.put("channelId", id);
				values.put("type", type);
				db.insert("push", null, values);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}
}
