package com.company.NetSDK;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

/**
 * Stand-in for the devices themselves: the SDK stand-ins answer from simulated devices instead of
 * dialling any address. They are read at first use from stubs/devices.properties, or from the
 * file that the system property "stubs.devices" names; tests may add their own with add().
 */
public final class DeviceSimulator {

	/** One simulated device and the state that the SDK calls read or change. */
	public static class SimDevice {
		/** P2P serial, DDNS name, or host:port. */
		public String address;
		public String user = "admin";
		public String password = "admin";
		public int channels = 1;
		public int alarmOutputs;
		public String typeName = "IPC";
		public String version = "2.400.0000000.0.R";
		public byte devType = 0x0D;
		public boolean multiPreview;
		public int upgradeState;
		/** The P2P server that answers for this device. */
		public String p2pServer = "";
		/** Whether the device is on the network; smart config brings one online. */
		public boolean online = true;
		/** The Wi-Fi network and password that smart config gave the device. */
		public String ssid;
		public String ssidPassword;
		/** The PTZ commands received, as "channel:command:arg1:arg2:arg3:start|stop". */
		public final List<String> ptzLog = Collections.synchronizedList(new ArrayList<String>());
		/** The channels that push alarms of pushType to the app. */
		public int[] pushChannels = new int[0];
		public String pushType;
		/** Whether the device keeps recordings that can be played back. */
		public boolean records = true;
		/** Whether the device can talk, and whether it does now. */
		public boolean talk = true;
		public boolean talking;
		/** A door station's call state: 2 while it calls. */
		public int callState;
		/** Alarm output states, 1 on. */
		public int[] alarmStates;
		/** Per-channel settings by "command/channel": mirror, flip, infrared; colour; encode. */
		public final Map<String, int[]> settings = new HashMap<String, int[]>();
		/** The channel names the device reports; "Camera 1"... when none are set. */
		public String[] channelNames;

		String[] names() {
			if (channelNames == null) {
				channelNames = new String[channels];
				for (int i = 0; i < channels; i++) {
					channelNames[i] = "Camera " + (i + 1);
				}
			}
			return channelNames;
		}
	}

	private static Map<String, SimDevice> sDevices;
	private static final Map<String, SimDevice> sNamed = new HashMap<String, SimDevice>();
	private static final Properties sSettings = new Properties();
	private static final Map<Long, SimDevice> sSessions = new HashMap<Long, SimDevice>();
	/** Open streams: play handle to the login handle they belong to. */
	private static final Map<Long, Long> sStreams = new HashMap<Long, Long>();
	private static long sNextHandle = 1;
	private static DisconnectListener sDisconnectListener;

	/** Told, by login handle, when a device goes off the network. */
	public interface DisconnectListener {
		void onDisconnect(long loginHandle);
	}
	private static int sLastError;

	private DeviceSimulator() {
	}

	private static Map<String, SimDevice> devices() {
		if (sDevices == null) {
			sDevices = new HashMap<String, SimDevice>();
			Properties p = sSettings;
			try (InputStream in = new FileInputStream(System.getProperty("stubs.devices", "stubs/devices.properties"))) {
				p.load(in);
			} catch (IOException e) {
				return sDevices;
			}
			for (String name : p.getProperty("devices", "").split(",")) {
				name = name.trim();
				if (name.isEmpty()) {
					continue;
				}
				SimDevice d = new SimDevice();
				d.address = p.getProperty(name + ".address");
				d.user = p.getProperty(name + ".user", d.user);
				d.password = p.getProperty(name + ".password", d.password);
				d.channels = Integer.parseInt(p.getProperty(name + ".channels", "1"));
				d.alarmOutputs = Integer.parseInt(p.getProperty(name + ".alarmOutputs", "0"));
				d.typeName = p.getProperty(name + ".type", d.typeName);
				d.version = p.getProperty(name + ".version", d.version);
				d.devType = (byte) Integer.decode(p.getProperty(name + ".devType", "0x0D")).intValue();
				d.multiPreview = Boolean.parseBoolean(p.getProperty(name + ".multiPreview", "false"));
				d.upgradeState = Integer.parseInt(p.getProperty(name + ".upgradeState", "0"));
				d.p2pServer = p.getProperty(name + ".p2pServer", d.p2pServer);
				d.records = Boolean.parseBoolean(p.getProperty(name + ".records", "true"));
				d.talk = Boolean.parseBoolean(p.getProperty(name + ".talk", "true"));
				d.callState = Integer.parseInt(p.getProperty(name + ".callState", "0"));
				d.online = Boolean.parseBoolean(p.getProperty(name + ".online", "true"));
				if (p.getProperty(name + ".names") != null) {
					d.channelNames = p.getProperty(name + ".names").split(",");
				}
				add(d);
				sNamed.put(name, d);
			}
		}
		return sDevices;
	}

	/** The settings file as read, for the other stand-ins' own entries (accounts). */
	public static synchronized Properties settings() {
		devices();
		return sSettings;
	}

	/** The device of that name in the settings file. */
	public static synchronized SimDevice named(String name) {
		devices();
		return sNamed.get(name);
	}

	/** Adds or replaces a simulated device under its address. */
	public static synchronized void add(SimDevice device) {
		if (device.alarmStates == null) {
			device.alarmStates = new int[device.alarmOutputs];
		}
		devices().put(device.address.toUpperCase(Locale.US), device);
	}

	/** The device at address:port, or else at the address alone (a serial or a DDNS name). */
	public static synchronized SimDevice find(String address, String port) {
		if (address == null) {
			return null;
		}
		String key = address.toUpperCase(Locale.US);
		SimDevice device = devices().get(key + ":" + port);
		return device != null ? device : devices().get(key);
	}

	static synchronized long login(SimDevice device, String user, String password) {
		if (device == null || !device.online) {
			sLastError = FinalVar.NET_LOGIN_ERROR_CONNECT;
			return 0;
		}
		if (!device.user.equals(user)) {
			sLastError = FinalVar.NET_LOGIN_ERROR_USER;
			return 0;
		}
		if (!device.password.equals(password)) {
			sLastError = FinalVar.NET_LOGIN_ERROR_PASSWORD;
			return 0;
		}
		long handle = sNextHandle++;
		sSessions.put(handle, device);
		return handle;
	}

	static synchronized void logout(long handle) {
		sSessions.remove(handle);
		sStreams.values().remove(handle);
	}

	private static final Map<Long, SimDevice> sTalks = new HashMap<Long, SimDevice>();

	static synchronized long openTalk(SimDevice device) {
		long handle = sNextHandle++;
		sTalks.put(handle, device);
		return handle;
	}

	static synchronized SimDevice closeTalk(long handle) {
		return sTalks.remove(handle);
	}

	static synchronized long openStream(long loginHandle) {
		long handle = sNextHandle++;
		sStreams.put(handle, loginHandle);
		return handle;
	}

	static synchronized void closeStream(long playHandle) {
		sStreams.remove(playHandle);
	}

	public static synchronized void setDisconnectListener(DisconnectListener listener) {
		sDisconnectListener = listener;
	}

	/** Takes the device off the network: its sessions end and the login component hears of it. */
	public static void disconnect(SimDevice device) {
		List<Long> ended = new ArrayList<Long>();
		synchronized (DeviceSimulator.class) {
			for (Map.Entry<Long, SimDevice> session : sSessions.entrySet()) {
				if (session.getValue() == device) {
					ended.add(session.getKey());
				}
			}
			for (Long handle : ended) {
				logout(handle);
			}
		}
		for (Long handle : ended) {
			if (sDisconnectListener != null) {
				sDisconnectListener.onDisconnect(handle);
			}
		}
	}

	/** The device logged in under the handle, or null with NET_INVALID_HANDLE as the last error. */
	static synchronized SimDevice session(long handle) {
		SimDevice device = sSessions.get(handle);
		if (device == null) {
			sLastError = FinalVar.NET_INVALID_HANDLE;
		}
		return device;
	}

	static synchronized int lastError() {
		return sLastError;
	}

	static synchronized void setLastError(int error) {
		sLastError = error;
	}
}
