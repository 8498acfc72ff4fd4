/*
 * Singleton over the channels table. Normal channels are created for a new device, renamed or
 * resized when the device reports its channel names, and read back by device or by row id.
 * insertZeroChannel keeps at most one flagged zero channel per device, with a num one past the
 * last normal channel. updateChannelNames also moves that zero channel and updates the device's
 * channelCount, so the three stay consistent.
 */
package com.mm.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The stored channels of each device. A device's normal channels are numbered from 0; its zero
 * channel (multi-preview, when the device has it on) comes after them and is flagged.
 */
public class ChannelManager {
	private static ChannelManager sInstance;

	public static synchronized ChannelManager instance() {
		if (sInstance == null) {
			sInstance = new ChannelManager();
		}
		return sInstance;
	}

	private SQLiteDatabase db() {
		return DBHelper.instance().getWritableDatabase();
	}

	/**
	 * Expects a cursor on a row that has the id, num, name and zero columns; a missing column
	 * throws.
	 */
	private static Channel read(Cursor c) {
		Channel channel = new Channel();
		channel.setId(c.getInt(c.getColumnIndexOrThrow("id")));
		channel.setNum(c.getInt(c.getColumnIndexOrThrow("num")));
		channel.setName(c.getString(c.getColumnIndexOrThrow("name")));
		channel.setZero(c.getInt(c.getColumnIndexOrThrow("zero")) != 0);
		return channel;
	}

	private void insert(int did, int num, String name, boolean zero) {
		ContentValues values = new ContentValues();
		values.put("did", did);
		values.put("num", num);
		values.put("name", name);
		values.put("zero", zero ? 1 : 0);
		// Has no transaction of its own, so inside a caller's transaction the insert becomes part
		// of it, because db() hands back the helper's same database object.
		db().insert("channels", null, values);
	}

	/** The device's channels without the zero channel, by number. */
	public List<Channel> getNormalChannelsByDid(int did) {
		List<Channel> channels = new ArrayList<Channel>();
		Cursor c = db().query("channels", null, "did = ? AND zero = 0", new String[] { String.valueOf(did) }, null,
				null, "num");
		try {
			while (c.moveToNext()) {
				channels.add(read(c));
			}
		} finally {
			c.close();
		}
		return channels;
	}

	public Channel getChannelByID(int id) {
		Cursor c = db().query("channels", null, "id = ?", new String[] { String.valueOf(id) }, null, null, null);
		try {
			// Null when no row has that id.
			return c.moveToFirst() ? read(c) : null;
		} finally {
			c.close();
		}
	}

	/** Inserts the channels of a new device, named '<prefix> 01', '02'... */
	public void insertChannelsByDid(int did, int count, String prefix) {
		SQLiteDatabase db = db();
		db.beginTransaction();
		try {
			for (int i = 0; i < count; i++) {
				insert(did, i, String.format(Locale.US, "%s %02d", prefix, i + 1), false);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/** Gives the device a zero channel after its channelNum normal ones when it supports multi-preview, and none otherwise. */
	public void insertZeroChannel(Device device, int channelNum) {
		// Deleting first keeps at most one zero channel, and a device that no longer supports
		// preview is left with none. Example: channelNum 8 puts the zero channel at num 8, after
		// nums 0-7.
		db().delete("channels", "did = ? AND zero = 1", new String[] { String.valueOf(device.getId()) });
		if (device.isSupportPreview()) {
			insert(device.getId(), channelNum, device.getDeviceName(), true);
		}
	}

	/**
	 * Makes the device's normal channels the named ones: existing channels are renamed, missing
	 * ones added and extra ones removed, and the device's channel count follows.
	 */
	public void updateChannelNames(int did, String[] names) {
		SQLiteDatabase db = db();
		String id = String.valueOf(did);
		db.beginTransaction();
		try {
			for (int i = 0; i < names.length; i++) {
				ContentValues values = new ContentValues();
				values.put("name", names[i]);
				// Renames by position: names[i] goes to normal channel num i, and a channel that
				// is missing is inserted within the same transaction.
				if (db.update("channels", values, "did = ? AND num = ? AND zero = 0", new String[] { id, String.valueOf(i) }) == 0) {
					insert(did, i, names[i], false);
				}
			}
			String count = String.valueOf(names.length);
			// Example: with 16 stored channels and 8 names, nums 8-15 are deleted, the zero
			// channel moves to num 8 and channelCount becomes 8.
			db.delete("channels", "did = ? AND num >= ? AND zero = 0", new String[] { id, count });
			ContentValues zero = new ContentValues();
			zero.put("num", names.length);
			db.update("channels", zero, "did = ? AND zero = 1", new String[] { id });
			ContentValues device = new ContentValues();
			device.put("channelCount", names.length);
			db.update("devices", device, "id = ?", new String[] { id });
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * isVTO is stored as given. Only the normal channel with that num is marked, never the zero
	 * channel.
	 */
	public void updateChannelVTO(int isVTO, int did, int num) {
		ContentValues values = new ContentValues();
		values.put("isVTO", isVTO);
		db().update("channels", values, "did = ? AND num = ? AND zero = 0", new String[] { String.valueOf(did), String.valueOf(num) });
	}
}
