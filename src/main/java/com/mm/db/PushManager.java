package com.mm.db;

import android.database.DatabaseUtils;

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
}
