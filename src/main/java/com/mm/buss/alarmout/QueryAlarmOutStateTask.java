/*
 * Logs into the device and asks the SDK for its alarm output states on a background thread. It
 * then hands the result code, the device id and the states to the listener on the main thread.
 */
package com.mm.buss.alarmout;

import android.os.AsyncTask;

import com.company.NetSDK.ALARM_CONTROL;
import com.company.NetSDK.INetSDK;
import com.mm.Component.Login.LoginHandle;
import com.mm.buss.login.LoginModule;
import com.mm.db.Device;
import com.mm.logic.Define;

/** Reads the states of a device's alarm outputs off the main thread. */
public class QueryAlarmOutStateTask extends AsyncTask<String, Integer, Integer> {
	public interface OnQueryAlarmOutStateListener {
		/** ret 0 on success, else the SDK's error code. */
		void onQueryResult(int ret, int deviceId, ALARM_CONTROL[] stuControls);
	}

	private final Device mDevice;
	private final OnQueryAlarmOutStateListener mListener;
	/**
	 * Written on the background thread and read in onPostExecute; it stays null when the login or
	 * the query fails.
	 */
	private ALARM_CONTROL[] mStates;

	public QueryAlarmOutStateTask(Device device, OnQueryAlarmOutStateListener listener) {
		mDevice = device;
		mListener = listener;
	}

	@Override
	protected Integer doInBackground(String... params) {
		LoginHandle login = LoginModule.instance().getLoginHandle(mDevice);
		if (login.handle == 0) {
			return login.errorCode;
		}
		mStates = INetSDK.QueryIOControlState(login.handle, Define.TIME_OUT_5SEC);
		return mStates != null ? 0 : INetSDK.GetLastError();
	}

	@Override
	protected void onPostExecute(Integer result) {
		// The listener must be non-null. It is called on the main thread, and the states it
		// receives are null after a failed login or query.
		mListener.onQueryResult(result, mDevice.getId(), mStates);
	}
}
