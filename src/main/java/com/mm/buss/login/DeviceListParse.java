/*
 * Turns the account server's plain-text reply into unstored Device objects, or returns the numeric
 * code of an error reply.
 */
package com.mm.buss.login;

import com.company.NetSDK.FinalVar;
import com.mm.db.Device;

import java.util.List;

/**
 * Reads the account server's device list: a line "deviceName;address;port;user;password" a
 * device, or the one line "error=CODE".
 */
public class DeviceListParse {
	private static DeviceListParse sInstance;

	public static synchronized DeviceListParse instance() {
		if (sInstance == null) {
			sInstance = new DeviceListParse();
		}
		return sInstance;
	}

	/** Fills result with the listed devices, reached as the account's kind; 0 or the error code. */
	public int parseListStr(String text, List<Device> result, int type) {
		if (text == null) {
			// No reply at all counts as a connection error.
			return FinalVar.NET_LOGIN_ERROR_CONNECT;
		}
		if (text.startsWith("error=")) {
			// The text after "error=" must be a number; "error=3" returns 3.
			return Integer.parseInt(text.substring("error=".length()).trim());
		}
		for (String line : text.split("\n")) {
			// Limit -1 keeps trailing empty fields, so "a;b;c;d;" still gives five fields. Lines
			// with fewer fields, such as a blank one, are skipped, and fields beyond five are
			// ignored.
			String[] fields = line.split(";", -1);
			if (fields.length < 5) {
				continue;
			}
			Device device = new Device();
			device.setId(-1);
			device.setDeviceName(fields[0]);
			device.setIp(fields[1]);
			device.setPort(fields[2]);
			device.setUserName(fields[3]);
			device.setPassWord(fields[4]);
			device.setDeviceType(type);
			device.setPreviewType(1);
			device.setPlaybackType(2);
			result.add(device);
		}
		return 0;
	}
}
