package com.company.NetSDK;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the device SDK: each call is answered from the simulated device that the handle
 * is logged in to (DeviceSimulator). Only the calls that the app and the other stand-ins use.
 */
public class INetSDK {

	/** Logs in to the simulated device at the address; 0 on failure, see GetLastError. */
	public static long LoginEx(String address, String port, String user, String password, int[] channelCount) {
		DeviceSimulator.SimDevice device = DeviceSimulator.find(address, port);
		long handle = DeviceSimulator.login(device, user, password);
		if (handle != 0) {
			channelCount[0] = device.channels;
		}
		return handle;
	}

	/**
	 * Smart config: gives the Wi-Fi network and its password to the device of the serial, which
	 * joins it and comes online. False when no such device listens.
	 */
	public static boolean SendSmartConfig(String serial, String ssid, String password, int waittime) {
		DeviceSimulator.SimDevice device = DeviceSimulator.find(serial, "");
		if (device == null) {
			DeviceSimulator.setLastError(FinalVar.NET_LOGIN_ERROR_CONNECT);
			return false;
		}
		device.ssid = ssid;
		device.ssidPassword = password;
		device.online = true;
		return true;
	}

	public static boolean Logout(long handle) {
		DeviceSimulator.logout(handle);
		return true;
	}

	public static int GetLastError() {
		return DeviceSimulator.lastError();
	}

	/** Type 15: version and type name; 89: upgrade state. */
	public static boolean QueryDevState(long handle, int type, Object info, int waittime) {
		DeviceSimulator.SimDevice device = DeviceSimulator.session(handle);
		if (device == null) {
			return false;
		}
		if (type == 15 && info instanceof SDKDEV_VERSION_INFO) {
			SDKDEV_VERSION_INFO version = (SDKDEV_VERSION_INFO) info;
			copy(device.typeName, version.szDevType);
			copy(device.version, version.szSoftWareVersion);
			return true;
		}
		if (type == 89 && info instanceof SDKDEV_UPGRADE_STATE_INFO) {
			((SDKDEV_UPGRADE_STATE_INFO) info).nState = device.upgradeState;
			return true;
		}
		DeviceSimulator.setLastError(FinalVar.NET_UNSUPPORTED);
		return false;
	}

	/** Type 257: whether the device's multi-preview (zero channel) is on. */
	public static boolean QuerySystemInfo(long handle, int type, Object info, int waittime) {
		DeviceSimulator.SimDevice device = DeviceSimulator.session(handle);
		if (device == null) {
			return false;
		}
		if (type == 257 && info instanceof SDK_MULTIPLAY_EN) {
			((SDK_MULTIPLAY_EN) info).nEnable = device.multiPreview ? 1 : 0;
			return true;
		}
		DeviceSimulator.setLastError(FinalVar.NET_UNSUPPORTED);
		return false;
	}

	/** Command 1: the system attributes, whose device type byte says what kind of device it is. */
	public static boolean GetDevConfig(long handle, int command, int channel, Object config, int waittime) {
		DeviceSimulator.SimDevice device = DeviceSimulator.session(handle);
		if (device == null) {
			return false;
		}
		if (command == 1 && config instanceof SDKDEV_SYSTEM_ATTR_CFG) {
			((SDKDEV_SYSTEM_ATTR_CFG) config).byDevType = device.devType;
			return true;
		}
		DeviceSimulator.setLastError(FinalVar.NET_UNSUPPORTED);
		return false;
	}

	/** The names of all the device's channels, or null on failure. */
	public static String[] QueryChannelName(long handle, int waittime) {
		DeviceSimulator.SimDevice device = DeviceSimulator.session(handle);
		return device == null ? null : device.names().clone();
	}

	public static boolean SetupDeviceTime(long handle, NET_TIME time) {
		DeviceSimulator.SimDevice device = DeviceSimulator.session(handle);
		if (device == null) {
			return false;
		}
		device.time = time;
		return true;
	}

	/**
	 * Type 6 changes a user's password: subParam names the user with the old password, opParam
	 * holds the new one. The old password must be right.
	 */
	public static boolean OperateUserInfoEx(long handle, int type, Object opParam, Object subParam, int waittime) {
		DeviceSimulator.SimDevice device = DeviceSimulator.session(handle);
		if (device == null) {
			return false;
		}
		if (type != 6) {
			DeviceSimulator.setLastError(FinalVar.NET_UNSUPPORTED);
			return false;
		}
		USER_INFO_EX user = (USER_INFO_EX) subParam;
		if (!device.user.equals(text(user.name)) || !device.password.equals(text(user.passWord))) {
			DeviceSimulator.setLastError(FinalVar.NET_LOGIN_ERROR_PASSWORD);
			return false;
		}
		device.password = text(((USER_INFO_EX) opParam).passWord);
		return true;
	}

	private static void copy(String text, byte[] to) {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		System.arraycopy(bytes, 0, to, 0, Math.min(bytes.length, to.length - 1));
	}

	/** Text from a zero-padded buffer of UTF-8 bytes, one per char. */
	private static String text(char[] chars) {
		byte[] bytes = new byte[chars.length];
		int n = 0;
		while (n < chars.length && chars[n] != 0) {
			bytes[n] = (byte) chars[n];
			n++;
		}
		return new String(bytes, 0, n, StandardCharsets.UTF_8);
	}
}
