/*
 * Serves the device list to the screens, optionally filtered by type, and turns devices to and
 * from a device card: a JSON array of each device's fields, login name and password included.
 * Parsed devices are new and unstored. addDevice stores one, with its channel and alarm-output
 * rows, once the name and address checks pass.
 */
package com.mm.buss.device;

import android.content.Context;

import com.mm.android.direct.gdmsspad.R;
import com.mm.db.AlarmChannelManager;
import com.mm.db.ChannelManager;
import com.mm.db.DBHelper;
import com.mm.db.Device;
import com.mm.db.DeviceManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** The device list as the screens show it, and devices shared as text (a device card). */
public class DeviceModule {
	/** Alarm outputs a new device starts with, as the device form gives it. */
	private static final int ALARM_OUTPUTS = 20;

	private static DeviceModule sInstance;

	public static synchronized DeviceModule instance() {
		if (sInstance == null) {
			sInstance = new DeviceModule();
		}
		return sInstance;
	}

	/** Type 0: every stored device; otherwise those of that Device type (1 door stations). */
	public List<Device> getAllDevice(int type, Context context) {
		// Type 0 returns the manager's list as is; any other type builds a new list of the devices
		// whose getType equals it.
		List<Device> devices = DeviceManager.instance().getAllDevice();
		if (type == 0) {
			return devices;
		}
		List<Device> ofType = new ArrayList<Device>();
		for (Device device : devices) {
			if (device.getType() == type) {
				ofType.add(device);
			}
		}
		return ofType;
	}

	/** The devices as a device card: a JSON array of their fields. */
	public String creatQRCodeString(List<Device> devices) {
		JSONArray card = new JSONArray();
		try {
			for (Device device : devices) {
				card.put(new JSONObject().put("name", device.getDeviceName()).put("ip", device.getIp())
						.put("port", device.getPort()).put("user", device.getUserName())
						.put("password", device.getPassWord()).put("channels", device.getChannelCount())
						.put("deviceType", device.getDeviceType()).put("preview", device.getPreviewType())
						.put("playback", device.getPlaybackType()));
			}
		} catch (JSONException e) {
			// Wrapped as unchecked because put throws only for non-finite numbers or a null name,
			// neither of which these fields produce.
			throw new IllegalStateException(e);
		}
		return card.toString();
	}

	/** The devices of a device card; none when the text is not one. */
	public List<Device> parseQRCodeString(String text) {
		List<Device> devices = new ArrayList<Device>();
		try {
			JSONArray card = new JSONArray(text);
			for (int i = 0; i < card.length(); i++) {
				JSONObject item = card.getJSONObject(i);
				Device device = new Device();
				// -1 marks a device that is not yet stored; addDevice replaces it with the
				// database id.
				device.setId(-1);
				device.setDeviceName(item.getString("name"));
				device.setIp(item.getString("ip"));
				device.setPort(item.getString("port"));
				device.setUserName(item.getString("user"));
				device.setPassWord(item.getString("password"));
				device.setChannelCount(item.getInt("channels"));
				device.setDeviceType(item.getInt("deviceType"));
				device.setPreviewType(item.getInt("preview"));
				device.setPlaybackType(item.getInt("playback"));
				devices.add(device);
			}
		} catch (JSONException e) {
			devices.clear();
		}
		return devices;
	}

	/**
	 * Stores a new device with its channels and alarm outputs, as the device form does; a device
	 * whose name or address is already stored is passed over. Answers whether it was added.
	 */
	public boolean addDevice(Device device, Context context) {
		DeviceManager manager = DeviceManager.instance();
		if (manager.isNameExist(device.getDeviceName(), 0)
				|| manager.isDevExist(device.getDeviceName(), device.getIp(), device.getPort(), 0)) {
			return false;
		}
		// A device with 0 channels is stored with, and given rows for, 1 channel.
		int count = Math.max(device.getChannelCount(), 1);
		device.setChannelCount(count);
		manager.addDevice(device);
		// The id is read from the devices sequence only after the row is stored, and the rows
		// below are keyed by it, so this order must stay.
		device.setId(DBHelper.instance().getSequence("devices"));
		ChannelManager.instance().insertChannelsByDid(device.getId(), count, context.getString(R.string.remote_chn_num));
		// Every new device gets 20 alarm-output rows, whatever the device itself has.
		AlarmChannelManager.instance().insertAlarmChannelByDev(device.getId(), ALARM_OUTPUTS,
				context.getString(R.string.fun_alarm_out));
		return true;
	}
}
