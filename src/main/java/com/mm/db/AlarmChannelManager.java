/*
 * Singleton over the alarm_channels table, keyed by device id and zero-based num. Rows are created
 * when a device is added, read back in num order, and reconciled with what the device reports.
 * Each batch runs in one transaction, so a failure leaves the table unchanged.
 */
package com.mm.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** The stored alarm outputs of each device. */
public class AlarmChannelManager {
	private static AlarmChannelManager sInstance;

	public static synchronized AlarmChannelManager instance() {
		if (sInstance == null) {
			sInstance = new AlarmChannelManager();
		}
		return sInstance;
	}

	private SQLiteDatabase db() {
		return DBHelper.instance().getWritableDatabase();
	}

	/** Inserts the alarm outputs of a new device, named '<prefix> 01', '02'... */
	public void insertAlarmChannelByDev(int did, int count, String prefix) {
		SQLiteDatabase db = db();
		// One transaction for the whole batch keeps a partial set from being stored and also
		// speeds up the inserts.
		db.beginTransaction();
		try {
			for (int i = 0; i < count; i++) {
				ContentValues values = new ContentValues();
				values.put("did", did);
				values.put("num", i);
				// Example: prefix 'Alarm' with i = 0 gives 'Alarm 01', and i = 11 gives 'Alarm
				// 12'.
				values.put("name", String.format(Locale.US, "%s %02d", prefix, i + 1));
				db.insert("alarm_channels", null, values);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public List<AlarmChannel> getAlarmChannelsByDev(int did) {
		List<AlarmChannel> channels = new ArrayList<AlarmChannel>();
		// Ordered by num, so a position in the list equals num when the numbers run without gaps.
		Cursor c = db().query("alarm_channels", null, "did = ?", new String[] { String.valueOf(did) }, null, null, "num");
		try {
			while (c.moveToNext()) {
				AlarmChannel channel = new AlarmChannel();
				channel.setNum(c.getInt(c.getColumnIndexOrThrow("num")));
				channel.setName(c.getString(c.getColumnIndexOrThrow("name")));
				channel.setState(c.getInt(c.getColumnIndexOrThrow("state")));
				channels.add(channel);
			}
		} finally {
			c.close();
		}
		return channels;
	}

	/**
	 * Makes the device's stored alarm outputs those the device reported (number and state): stored
	 * ones take the new state, new ones are named '<prefix> NN', and ones the device lacks go.
	 */
	public void updateAlarmChannlsByDev(int did, List<AlarmChannel> reported, String prefix) {
		SQLiteDatabase db = db();
		String id = String.valueOf(did);
		db.beginTransaction();
		try {
			for (AlarmChannel channel : reported) {
				ContentValues values = new ContentValues();
				// The update carries only state, so stored names are kept. did, num and name are
				// added only on the insert path.
				values.put("state", channel.getState());
				if (db.update("alarm_channels", values, "did = ? AND num = ?", new String[] { id, String.valueOf(channel.getNum()) }) == 0) {
					values.put("did", did);
					values.put("num", channel.getNum());
					values.put("name", String.format(Locale.US, "%s %02d", prefix, channel.getNum() + 1));
					db.insert("alarm_channels", null, values);
				}
			}
			// Stored rows with num at or above the reported count are deleted. Example: 6 stored
			// and 4 reported (nums 0-3) means rows 0-3 take the new states and rows 4 and 5 are
			// deleted.
			db.delete("alarm_channels", "did = ? AND num >= ?", new String[] { id, String.valueOf(reported.size()) });
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}
}
