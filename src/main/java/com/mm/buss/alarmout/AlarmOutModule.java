/*
 * Reads and sets a device's alarm outputs through the device SDK. Reading runs as a background
 * task that answers a listener; setting blocks the caller and returns the result code.
 */
package com.mm.buss.alarmout;

import com.company.NetSDK.ALARM_CONTROL;
import com.company.NetSDK.INetSDK;
import com.mm.Component.Login.LoginHandle;
import com.mm.buss.login.LoginModule;
import com.mm.db.Device;
import com.mm.logic.Define;

/** Reads and switches a device's alarm outputs. */
public class AlarmOutModule {
	private static AlarmOutModule sInstance;

	public static synchronized AlarmOutModule instance() {
		if (sInstance == null) {
			sInstance = new AlarmOutModule();
		}
		return sInstance;
	}

	public void queryStates(Device device, QueryAlarmOutStateTask.OnQueryAlarmOutStateListener listener) {
		new QueryAlarmOutStateTask(device, listener).execute();
	}

	/** Switches the output on (1) or off (0); blocks, so call it off the main thread. 0 or the SDK's error code. */
	public int setState(Device device, int index, int state) {
		LoginHandle login = LoginModule.instance().getLoginHandle(device);
		// A handle of 0 means the device could not be logged in, so the login's own error code is
		// returned instead of calling the SDK.
		if (login.handle == 0) {
			return login.errorCode;
		}
		ALARM_CONTROL control = new ALARM_CONTROL();
		control.index = index;
		control.state = state;
		return INetSDK.IOControl(login.handle, control, Define.TIME_OUT_5SEC) ? 0 : INetSDK.GetLastError();
	}
}
