package com.mm.buss.device;

import android.content.Context;

import com.mm.db.Device;
import com.mm.db.DeviceManager;

import java.util.ArrayList;
import java.util.List;

/** The device list as the screens show it. */
public class DeviceModule {
	private static DeviceModule sInstance;

	public static synchronized DeviceModule instance() {
		if (sInstance == null) {
			sInstance = new DeviceModule();
		}
		return sInstance;
	}

	/** Type 0: every stored device; otherwise those of that Device type (1 door stations). */
	public List<Device> getAllDevice(int type, Context context) {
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
}
