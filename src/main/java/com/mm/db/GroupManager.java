/*
 * Singleton for favourite groups. The groups live in the groups table and their members in
 * group_channels as plain id pairs.
 */
package com.mm.db;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/** The favourite groups and their channels. */
public class GroupManager {
	private static GroupManager sInstance;

	public static synchronized GroupManager instance() {
		if (sInstance == null) {
			sInstance = new GroupManager();
		}
		return sInstance;
	}

	public List<Group> getAllGroups() {
		List<Group> groups = new ArrayList<Group>();
		// Ordered by id, so groups come back in the order they were created.
		Cursor c = DBHelper.instance().getWritableDatabase().rawQuery("SELECT id, name FROM groups ORDER BY id", null);
		try {
			while (c.moveToNext()) {
				Group group = new Group();
				group.setId(c.getInt(0));
				group.setName(c.getString(1));
				groups.add(group);
			}
		} finally {
			c.close();
		}
		return groups;
	}

	public Group addGroup(String name) {
		ContentValues values = new ContentValues();
		values.put("name", name);
		Group group = new Group();
		// insert returns the new rowid, or -1 on failure, and that value becomes the group's id.
		group.setId((int) DBHelper.instance().getWritableDatabase().insert("groups", null, values));
		group.setName(name);
		return group;
	}

	/** Adds the channel to the group, once. */
	public void addChannel(int groupId, int channelId) {
		// Duplicate pairs are avoided by reading the group's ids first; the check and the insert
		// are not atomic.
		if (!getChannelIds(groupId).contains(channelId)) {
			ContentValues values = new ContentValues();
			values.put("groupId", groupId);
			values.put("channelId", channelId);
			DBHelper.instance().getWritableDatabase().insert("group_channels", null, values);
		}
	}

	public ArrayList<Integer> getChannelIds(int groupId) {
		// Ordered by rowid, so channels come back in the order they were added.
		return DBHelper.instance().queryInts("SELECT channelId FROM group_channels WHERE groupId = ? ORDER BY rowid",
				String.valueOf(groupId));
	}
}
