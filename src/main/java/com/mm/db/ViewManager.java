package com.mm.db;

import android.database.Cursor;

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
		List<Integer> ids = new ArrayList<Integer>();
		Cursor c = DBHelper.instance().getWritableDatabase().rawQuery("SELECT id FROM views WHERE type = ? ORDER BY id",
				new String[] { String.valueOf(type) });
		try {
			while (c.moveToNext()) {
				ids.add(c.getInt(0));
			}
		} finally {
			c.close();
		}
		return ids;
	}
}
