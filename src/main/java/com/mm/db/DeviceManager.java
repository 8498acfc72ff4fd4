/*
 * Singleton for the devices table. values and read map a Device to and from its columns, and query
 * runs a filtered select ordered by id; the public methods build on these to add, update, look up
 * and check for duplicates. Deleting a device also clears its channels and alarm outputs, but each
 * delete runs on its own.
 */
package com.mm.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The stored devices. Deleting a device deletes its channels and alarm outputs too.
 */
public class DeviceManager {
	private static DeviceManager sInstance;

	public static synchronized DeviceManager instance() {
		if (sInstance == null) {
			sInstance = new DeviceManager();
		}
		return sInstance;
	}

	private SQLiteDatabase db() {
		return DBHelper.instance().getWritableDatabase();
	}

	/**
	 * Holds every column except id, so the same values serve both insert and update; the row to
	 * update comes only from the where clause.
	 */
	private static ContentValues values(Device device) {
		ContentValues values = new ContentValues();
		values.put("deviceName", device.getDeviceName());
		values.put("ip", device.getIp());
		values.put("port", device.getPort());
		values.put("userName", device.getUserName());
		values.put("passWord", device.getPassWord());
		values.put("channelCount", device.getChannelCount());
		values.put("uid", device.getUid());
		values.put("previewType", device.getPreviewType());
		values.put("playbackType", device.getPlaybackType());
		values.put("deviceType", device.getDeviceType());
		values.put("type", device.getType());
		values.put("supportPreview", device.isSupportPreview() ? 1 : 0);
		return values;
	}

	private static Device read(Cursor c) {
		Device device = new Device();
		device.setId(c.getInt(c.getColumnIndexOrThrow("id")));
		device.setDeviceName(c.getString(c.getColumnIndexOrThrow("deviceName")));
		device.setIp(c.getString(c.getColumnIndexOrThrow("ip")));
		device.setPort(c.getString(c.getColumnIndexOrThrow("port")));
		device.setUserName(c.getString(c.getColumnIndexOrThrow("userName")));
		device.setPassWord(c.getString(c.getColumnIndexOrThrow("passWord")));
		device.setChannelCount(c.getInt(c.getColumnIndexOrThrow("channelCount")));
		device.setUid(c.getString(c.getColumnIndexOrThrow("uid")));
		device.setPreviewType(c.getInt(c.getColumnIndexOrThrow("previewType")));
		device.setPlaybackType(c.getInt(c.getColumnIndexOrThrow("playbackType")));
		device.setDeviceType(c.getInt(c.getColumnIndexOrThrow("deviceType")));
		device.setType(c.getInt(c.getColumnIndexOrThrow("type")));
		device.setSupportPreview(c.getInt(c.getColumnIndexOrThrow("supportPreview")) != 0);
		return device;
	}

	private List<Device> query(String where, String... args) {
		List<Device> devices = new ArrayList<Device>();
		// A null where selects all rows, and ordering by id gives insertion order.
		Cursor c = db().query("devices", null, where, args, null, null, "id");
		try {
			while (c.moveToNext()) {
				devices.add(read(c));
			}
		} finally {
			c.close();
		}
		return devices;
	}

	/** Inserts the device; its new id is DBHelper.getSequence("devices"). */
	public boolean addDevice(Device device) {
		// insert returns -1 on failure. The device object's id is not set here.
		return db().insert("devices", null, values(device)) != -1;
	}

	public boolean updateDevice(Device device) {
		// False when no row has the device's id.
		return db().update("devices", values(device), "id = ?", new String[] { String.valueOf(device.getId()) }) > 0;
	}

	public void delDeviceById(int id) {
		String[] args = { String.valueOf(id) };
		// Child rows are deleted before the device row. The three deletes are separate statements,
		// so a failure part way leaves the earlier ones done.
		db().delete("channels", "did = ?", args);
		db().delete("alarm_channels", "did = ?", args);
		db().delete("devices", "id = ?", args);
	}

	public Device getDeviceByID(int id) {
		List<Device> devices = query("id = ?", String.valueOf(id));
		return devices.isEmpty() ? null : devices.get(0);
	}

	public Device getDeviceByChannelID(int channelId) {
		// The subquery finds the channel's did; null when the channel or its device is missing.
		List<Device> devices = query("id = (SELECT did FROM channels WHERE id = ?)", String.valueOf(channelId));
		return devices.isEmpty() ? null : devices.get(0);
	}

	public List<Device> getAllDevice() {
		return query(null);
	}

	/** Whether another device than excludeId already has the name. */
	public boolean isNameExist(String name, int excludeId) {
		// excludeId lets a device being edited keep its own name; for a new device, pass an id
		// that no row has.
		return !query("deviceName = ? AND id <> ?", name, String.valueOf(excludeId)).isEmpty();
	}

	/**
	 * Whether another device than excludeId already has the address (compared in upper case) and
	 * port. The name is checked on its own by isNameExist.
	 */
	public boolean isDevExist(String name, String ip, String port, int excludeId) {
		// ip is upper-cased with a fixed locale on the Java side to match SQLite's UPPER; port
		// must match exactly.
		return !query("UPPER(ip) = ? AND port = ? AND id <> ?", ip.toUpperCase(Locale.US), port,
				String.valueOf(excludeId)).isEmpty();
	}

	/** Marks the device as a door station (1) or not (0). */
	public void updateDeviceAboutVTO(int isVTO, int did) {
		ContentValues values = new ContentValues();
		values.put("type", isVTO);
		db().update("devices", values, "id = ?", new String[] { String.valueOf(did) });
	}
}
