/*
 * Reads and writes saved layouts through the DBHelper singleton. A views row holds name, type and
 * split, and view_channels rows keyed by viewId hold each cell's channel and stream. saveView and
 * updateViewChannels wrap their two-table writes in one transaction, while deleteView removes
 * child rows before the parent. Readers never throw for an unknown id: they fall back to null,
 * split 1 or an empty list.
 */
package com.mm.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/** The stored views: type 1 the saved views, type 2 the remembered last layout. */
public class ViewManager {
	private static ViewManager sInstance;

	public static synchronized ViewManager instance() {
		if (sInstance == null) {
			sInstance = new ViewManager();
		}
		return sInstance;
	}

	/** The ids of the views of the type, oldest first. */
	public List<Integer> getViewsByType(int type) {
		return DBHelper.instance().queryInts("SELECT id FROM views WHERE type = ? ORDER BY id", String.valueOf(type));
	}

	/** Stores a view with its split and channels; a view of type 2, the last layout, replaces the one before. */
	public int saveView(int type, String name, int split, List<ViewChannel> channels) {
		SQLiteDatabase db = DBHelper.instance().getWritableDatabase();
		db.beginTransaction();
		try {
			// Old type-2 views are deleted before the insert, so at most one remains after a save;
			// saved views of other types just accumulate.
			if (type == 2) {
				for (int id : getViewsByType(2)) {
					deleteView(id);
				}
			}
			ContentValues view = new ContentValues();
			view.put("name", name);
			view.put("type", type);
			view.put("split", split);
			// insert returns the new row id, or -1 on failure, and that id becomes both the
			// channels' viewId and the return value.
			int id = (int) db.insert("views", null, view);
			insertChannels(db, id, channels);
			// Only a transaction marked successful commits at endTransaction; an exception skips
			// this line, so the view and its channels roll back together.
			db.setTransactionSuccessful();
			return id;
		} finally {
			db.endTransaction();
		}
	}

	/** Replaces the view's channels. */
	public void updateViewChannels(int viewId, List<ViewChannel> channels) {
		SQLiteDatabase db = DBHelper.instance().getWritableDatabase();
		db.beginTransaction();
		try {
			// Deleting and reinserting inside one transaction means a failed insert leaves the old
			// channels in place instead of an empty view.
			db.delete("view_channels", "viewId = ?", new String[] { String.valueOf(viewId) });
			insertChannels(db, viewId, channels);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Writes one row per entry on the caller's database, with no check for repeats, so two entries
	 * with the same windowNum are both stored.
	 */
	private static void insertChannels(SQLiteDatabase db, int viewId, List<ViewChannel> channels) {
		for (ViewChannel channel : channels) {
			ContentValues values = new ContentValues();
			values.put("viewId", viewId);
			values.put("channelId", channel.getChannelId());
			values.put("windowNum", channel.getWindowNum());
			values.put("stream", channel.getStream());
			db.insert("view_channels", null, values);
		}
	}

	public void deleteView(int viewId) {
		SQLiteDatabase db = DBHelper.instance().getWritableDatabase();
		db.delete("view_channels", "viewId = ?", new String[] { String.valueOf(viewId) });
		db.delete("views", "id = ?", new String[] { String.valueOf(viewId) });
	}

	public String getViewName(int viewId) {
		Cursor c = DBHelper.instance().getWritableDatabase().rawQuery("SELECT name FROM views WHERE id = ?",
				new String[] { String.valueOf(viewId) });
		try {
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			c.close();
		}
	}

	public int getViewSplit(int viewId) {
		Cursor c = DBHelper.instance().getWritableDatabase().rawQuery("SELECT split FROM views WHERE id = ?",
				new String[] { String.valueOf(viewId) });
		try {
			return c.moveToFirst() ? c.getInt(0) : 1;
		} finally {
			c.close();
		}
	}

	/** The view's channels, by cell. */
	public List<ViewChannel> getViewChannels(int viewId) {
		List<ViewChannel> channels = new ArrayList<ViewChannel>();
		// Passing null columns selects every column, and sorting by windowNum returns the cells in
		// order.
		Cursor c = DBHelper.instance().getWritableDatabase().query("view_channels", null, "viewId = ?",
				new String[] { String.valueOf(viewId) }, null, null, "windowNum");
		try {
			while (c.moveToNext()) {
				ViewChannel channel = new ViewChannel();
				channel.setChannelId(c.getInt(c.getColumnIndexOrThrow("channelId")));
				channel.setWindowNum(c.getInt(c.getColumnIndexOrThrow("windowNum")));
				channel.setStream(c.getInt(c.getColumnIndexOrThrow("stream")));
				channels.add(channel);
			}
		} finally {
			c.close();
		}
		return channels;
	}
}
