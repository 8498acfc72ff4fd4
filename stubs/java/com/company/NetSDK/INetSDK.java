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
		// waittime is ignored and the device counts as online at once; no waiting for it to join
		// the network is simulated.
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

	/** Opens a channel's live stream (the zero channel after the others when multi-preview is on); 0 on failure. */
	public static long StartRealPlay(long handle, int channel, int streamType) {
		DeviceSimulator.SimDevice device = DeviceSimulator.session(handle);
		if (device == null) {
			return 0;
		}
		if (channel < 0 || channel > device.channels || (channel == device.channels && !device.multiPreview)) {
			DeviceSimulator.setLastError(FinalVar.NET_NO_CHANNEL);
			return 0;
		}
		// streamType is ignored, so the main and the extra stream open the same way.
		return DeviceSimulator.openStream(handle);
	}

	public static boolean StopRealPlay(long playHandle) {
		DeviceSimulator.closeStream(playHandle);
		return true;
	}

	/**
	 * A PTZ command to the channel: 0-3 up, down, left, right, 4-9 zoom, focus and iris in and out,
	 * 10 go to the preset arg2, 32-35 the diagonals; stop ends a started move.
	 */
	public static boolean PTZControlEx(long handle, int channel, int command, int arg1, int arg2, int arg3, boolean stop) {
		DeviceSimulator.SimDevice device = DeviceSimulator.session(handle);
		if (device == null) {
			return false;
		}
		if (channel < 0 || channel >= device.channels) {
			DeviceSimulator.setLastError(FinalVar.NET_NO_CHANNEL);
			return false;
		}
		// Nothing moves: the command is only appended to the device's ptzLog, and arg1 to arg3 are
		// stored without any range check.
		device.ptzLog.add(channel + ":" + command + ":" + arg1 + ":" + arg2 + ":" + arg3 + ":" + (stop ? "stop" : "start"));
		return true;
	}

	/** Makes these channels, and no others, push alarms of the type to the app. */
	public static boolean SetPushChannels(long handle, int[] channels, String type, int waittime) {
		DeviceSimulator.SimDevice device = DeviceSimulator.session(handle);
		if (device == null) {
			return false;
		}
		device.pushChannels = channels.clone();
		device.pushType = type;
		return true;
	}

	/** Plays back the channel's recording between the times; 0 when the device has none. */
	public static long PlayBackByTime(long handle, int channel, NET_TIME start, NET_TIME end) {
		DeviceSimulator.SimDevice device = DeviceSimulator.session(handle);
		if (device == null) {
			return 0;
		}
		if (!device.records || channel < 0 || channel >= device.channels) {
			DeviceSimulator.setLastError(device.records ? FinalVar.NET_NO_CHANNEL : FinalVar.NET_NO_RECORD);
			return 0;
		}
		// start and end are ignored: when the device has records, any time range opens the same
		// stream.
		return DeviceSimulator.openStream(handle);
	}

	public static boolean StopPlayBack(long playHandle) {
		DeviceSimulator.closeStream(playHandle);
		return true;
	}

	/** Starts two-way audio with the device; 0 when it can't talk. */
	public static long StartTalkEx(long handle) {
		DeviceSimulator.SimDevice device = DeviceSimulator.session(handle);
		if (device == null) {
			return 0;
		}
		if (!device.talk) {
			DeviceSimulator.setLastError(FinalVar.NET_UNSUPPORTED);
			return 0;
		}
		device.talking = true;
		return DeviceSimulator.openTalk(device);
	}

	public static boolean StopTalkEx(long talkHandle) {
		DeviceSimulator.SimDevice device = DeviceSimulator.closeTalk(talkHandle);
		if (device != null) {
			device.talking = false;
		}
		return device != null;
	}

	/** Follows a door station's call state; the callback hears its changes. 0 on failure. */
	public static long AttachVTPCallState(long handle, NET_IN_VTP_CALL_STATE_ATTACH in, VTPCallStateCallBack callBack,
			NET_OUT_VTP_CALL_STATE_ATTACH out, int waittime) {
		DeviceSimulator.SimDevice device = DeviceSimulator.session(handle);
		// callBack, in and out are ignored and the callback is kept nowhere, so this stub never
		// reports call-state changes through it; QueryDevState 5487 reads the state instead.
		return device == null ? 0 : DeviceSimulator.openTalk(device);
	}

	public static boolean DetachVTPCallState(long attachHandle) {
		return DeviceSimulator.closeTalk(attachHandle) != null;
	}

	/** The channel's stored values of the command, made with their defaults on first use; null for an unknown command or channel. */
	private static int[] setting(DeviceSimulator.SimDevice device, String command, int channel) {
		int[] defaults;
		if (FinalVar.CFG_CMD_VIDEOINOPTIONS.equals(command)) {
			defaults = new int[3];
		} else if (FinalVar.CFG_CMD_VIDEOCOLOR.equals(command)) {
			defaults = new int[] { 50, 50, 50, 50 };
		} else if (FinalVar.CFG_CMD_ENCODE.equals(command)) {
			defaults = new int[] { 1920, 1080, 25, 4096, 640, 480, 15, 512 };
		} else {
			defaults = null;
		}
		if (defaults == null || channel < 0 || channel >= device.channels) {
			DeviceSimulator.setLastError(defaults == null ? FinalVar.NET_UNSUPPORTED : FinalVar.NET_NO_CHANNEL);
			return null;
		}
		synchronized (device.settings) {
			String key = command + "/" + channel;
			if (!device.settings.containsKey(key)) {
				device.settings.put(key, defaults);
			}
			return device.settings.get(key);
		}
	}

	/** Reads a channel's configuration of the command into the matching struct. */
	public static boolean GetNewDevConfig(long handle, String command, int channel, Object config, int waittime) {
		// waittime is ignored here, as in every call of this stub, and each answer comes back at
		// once from the simulated device.
		DeviceSimulator.SimDevice device = DeviceSimulator.session(handle);
		int[] v = device == null ? null : setting(device, command, channel);
		if (v == null) {
			return false;
		}
		if (config instanceof CFG_VIDEO_IN_OPTIONS) {
			CFG_VIDEO_IN_OPTIONS o = (CFG_VIDEO_IN_OPTIONS) config;
			o.bMirror = v[0] != 0;
			o.bFlip = v[1] != 0;
			o.bInfraRed = v[2] != 0;
		} else if (config instanceof AV_CFG_ChannelVideoColor) {
			AV_CFG_VideoColor c = ((AV_CFG_ChannelVideoColor) config).stuColor[0];
			c.nBrightness = v[0];
			c.nContrast = v[1];
			c.nHue = v[2];
			c.nSaturation = v[3];
		} else {
			CFG_ENCODE_INFO e = (CFG_ENCODE_INFO) config;
			for (int s = 0; s < 2; s++) {
				e.nWidth[s] = v[s * 4];
				e.nHeight[s] = v[s * 4 + 1];
				e.nFrameRate[s] = v[s * 4 + 2];
				e.nBitRate[s] = v[s * 4 + 3];
			}
		}
		return true;
	}

	/** Writes a channel's configuration of the command from the matching struct. */
	public static boolean SetNewDevConfig(long handle, String command, int channel, Object config, int waittime) {
		DeviceSimulator.SimDevice device = DeviceSimulator.session(handle);
		int[] v = device == null ? null : setting(device, command, channel);
		if (v == null) {
			return false;
		}
		if (config instanceof CFG_VIDEO_IN_OPTIONS) {
			CFG_VIDEO_IN_OPTIONS o = (CFG_VIDEO_IN_OPTIONS) config;
			v[0] = o.bMirror ? 1 : 0;
			v[1] = o.bFlip ? 1 : 0;
			v[2] = o.bInfraRed ? 1 : 0;
		} else if (config instanceof AV_CFG_ChannelVideoColor) {
			AV_CFG_VideoColor c = ((AV_CFG_ChannelVideoColor) config).stuColor[0];
			v[0] = c.nBrightness;
			v[1] = c.nContrast;
			v[2] = c.nHue;
			v[3] = c.nSaturation;
		} else {
			CFG_ENCODE_INFO e = (CFG_ENCODE_INFO) config;
			for (int s = 0; s < 2; s++) {
				v[s * 4] = e.nWidth[s];
				v[s * 4 + 1] = e.nHeight[s];
				v[s * 4 + 2] = e.nFrameRate[s];
				v[s * 4 + 3] = e.nBitRate[s];
			}
		}
		return true;
	}

	/** The states of the device's alarm outputs; null when it has none. */
	public static ALARM_CONTROL[] QueryIOControlState(long handle, int waittime) {
		DeviceSimulator.SimDevice device = DeviceSimulator.session(handle);
		if (device == null) {
			return null;
		}
		ALARM_CONTROL[] states = new ALARM_CONTROL[device.alarmStates.length];
		for (int i = 0; i < states.length; i++) {
			states[i] = new ALARM_CONTROL();
			states[i].index = i;
			states[i].state = device.alarmStates[i];
		}
		return states;
	}

	/** Switches an alarm output on (1) or off (0). */
	public static boolean IOControl(long handle, ALARM_CONTROL control, int waittime) {
		DeviceSimulator.SimDevice device = DeviceSimulator.session(handle);
		if (device == null) {
			return false;
		}
		if (control.index < 0 || control.index >= device.alarmStates.length) {
			DeviceSimulator.setLastError(FinalVar.NET_NO_CHANNEL);
			return false;
		}
		device.alarmStates[control.index] = control.state;
		return true;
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
		if (type == 5487 && info instanceof NET_GET_VTP_CALLSTATE) {
			((NET_GET_VTP_CALLSTATE) info).emCallState = device.callState;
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
		// The time is ignored: only the session is checked, so the simulated device's clock is
		// never set.
		return DeviceSimulator.session(handle) != null;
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
		// Only the password change (type 6) is simulated; every other user operation fails as
		// unsupported.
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
