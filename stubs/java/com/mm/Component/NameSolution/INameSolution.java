package com.mm.Component.NameSolution;

import com.company.NetSDK.DeviceSimulator;
import com.company.NetSDK.FinalVar;
import com.mm.Component.Login.LoginHandle;
import com.mm.Component.Login.LoginInfo;
import com.mm.Component.Login.LoginManager;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

/**
 * Stand-in for the P2P/DDNS name resolver and account server: it finds the simulated device that a
 * serial, DDNS name or address stands for (no server is asked) and logs in through the login
 * component. Accounts come from the settings file of DeviceSimulator:
 *   accounts=NAME,...   NAME.user, NAME.password, NAME.domain, NAME.devices=DEVICE,...
 * GetDeviceList answers, for each device of the account, one line
 *   deviceName;address;port;user;password
 * or the one line "error=CODE" (a wrong password or an unknown account on that domain).
 */
public class INameSolution {
	private static INameSolution sInstance;

	private final Set<String> mP2PServers = new HashSet<String>();

	public static synchronized INameSolution instance() {
		if (sInstance == null) {
			sInstance = new INameSolution();
		}
		return sInstance;
	}

	public synchronized void AddP2PInfo(String server, String password, String url, int port) {
		// Only the server name is kept; password, url and port are ignored.
		mP2PServers.add(server);
	}

	/**
	 * Resolves and logs in. For P2P the name of the server that answered is written to p2pAddr;
	 * a device whose server is not among the request's registered ones can't be reached.
	 */
	public LoginHandle GetDeviceHandle(DeviceLoginInfo info, char[] p2pAddr) {
		LoginInfo login = new LoginInfo();
		login.deviceId = info.deviceID;
		login.user = info.user;
		login.passWord = info.passWord;
		if (info.LoginDeviceType != 0) {
			return LoginManager.instance().login(login, info.domain, info.port);
		}
		DeviceSimulator.SimDevice device = DeviceSimulator.find(info.deviceSequence, info.port);
		synchronized (this) {
			if (device == null || info.p2pServer == null || !mP2PServers.contains(device.p2pServer)
					|| !Arrays.asList(info.p2pServer).contains(device.p2pServer)) {
				LoginHandle failed = new LoginHandle();
				failed.deviceId = info.deviceID;
				failed.errorCode = FinalVar.NET_LOGIN_ERROR_CONNECT;
				return failed;
			}
		}
		device.p2pServer.getChars(0, Math.min(device.p2pServer.length(), p2pAddr.length), p2pAddr, 0);
		return LoginManager.instance().login(login, info.deviceSequence, info.port);
	}

	/**
	 * The real resolver resolves the devices it is given ahead of time; here every login resolves
	 * when it is asked for, so there is nothing to keep.
	 */
	public void updatePreLoginDevice(DeviceLoginInfo info) {
	}

	public String GetDeviceList(String user, String password, String domain) {
		Properties settings = DeviceSimulator.settings();
		for (String account : settings.getProperty("accounts", "").split(",")) {
			if (!user.equals(settings.getProperty(account + ".user")) || !domain.equals(settings.getProperty(account + ".domain"))) {
				continue;
			}
			if (!password.equals(settings.getProperty(account + ".password"))) {
				return "error=" + FinalVar.NET_LOGIN_ERROR_PASSWORD;
			}
			StringBuilder list = new StringBuilder();
			for (String name : settings.getProperty(account + ".devices", "").split(",")) {
				DeviceSimulator.SimDevice device = DeviceSimulator.named(name);
				String[] address = device.address.split(":");
				list.append(name).append(';').append(address[0]).append(';').append(address.length > 1 ? address[1] : "37777")
						.append(';').append(device.user).append(';').append(device.password).append('\n');
			}
			return list.toString();
		}
		return "error=" + FinalVar.NET_LOGIN_ERROR_USER;
	}
}
