package com.mm.Component.Login;

import com.company.NetSDK.DeviceSimulator;
import com.company.NetSDK.FinalVar;
import com.company.NetSDK.INetSDK;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the login component: logs in through the device SDK, lets each listener accept or
 * refuse the device, and keeps the live handles by device id.
 */
public class LoginManager {
	private static LoginManager sInstance;

	private final List<ILoginListener> mListeners = new ArrayList<ILoginListener>();
	private final Map<String, LoginHandle> mHandles = new HashMap<String, LoginHandle>();

	public static synchronized LoginManager instance() {
		if (sInstance == null) {
			sInstance = new LoginManager();
			DeviceSimulator.setDisconnectListener(new DeviceSimulator.DisconnectListener() {
				@Override
				public void onDisconnect(long loginHandle) {
					sInstance.disconnected(loginHandle);
				}
			});
		}
		return sInstance;
	}

	/** The device of the handle went off the network: its handle is dropped and the listeners told. */
	private void disconnected(long loginHandle) {
		String id = null;
		synchronized (this) {
			for (Map.Entry<String, LoginHandle> entry : mHandles.entrySet()) {
				if (entry.getValue().handle == loginHandle) {
					id = entry.getKey();
				}
			}
			if (id == null) {
				return;
			}
			mHandles.remove(id);
		}
		for (ILoginListener listener : new ArrayList<ILoginListener>(mListeners)) {
			listener.onDisConnect(id, FinalVar.NET_NETWORK_ERROR, "disconnected");
		}
	}

	public synchronized void attachListener(ILoginListener listener) {
		mListeners.add(listener);
	}

	/** The live handle of the device, or a new login at the resolved address and port. */
	public synchronized LoginHandle login(LoginInfo info, String address, String port) {
		LoginHandle cached = mHandles.get(info.deviceId);
		if (cached != null) {
			return cached;
		}
		LoginHandle result = new LoginHandle();
		result.deviceId = info.deviceId;
		int[] channelCount = new int[1];
		result.handle = INetSDK.LoginEx(address, port, info.user, info.passWord, channelCount);
		if (result.handle == 0) {
			result.errorCode = INetSDK.GetLastError();
			return result;
		}
		result.channelNumber = channelCount[0];
		for (ILoginListener listener : new ArrayList<ILoginListener>(mListeners)) {
			if (!listener.onDeviceRealLogin(info, result, "")) {
				INetSDK.Logout(result.handle);
				result.handle = 0;
				return result;
			}
		}
		mHandles.put(info.deviceId, result);
		return result;
	}

	public synchronized void logout(String id) {
		LoginHandle handle = mHandles.remove(id);
		if (handle != null) {
			for (ILoginListener listener : new ArrayList<ILoginListener>(mListeners)) {
				listener.onBeforeLogout(id);
			}
			INetSDK.Logout(handle.handle);
		}
	}

	/** Ends the session once its caller is done with it. */
	public void release(String id) {
		logout(id);
	}

	public synchronized void logoutAllDevice() {
		for (String id : new ArrayList<String>(mHandles.keySet())) {
			logout(id);
		}
	}
}
