/*
 * Gives one shared access point to device configurations. It offers a blocking read by command
 * number, and asynchronous reads and writes by command name that each run on a new thread. Those
 * threads log into the device, call the SDK and post the result code to the main thread, where the
 * single callback currently set hears it. Because only one callback is held, setting a new one
 * takes over the answers to requests made before it.
 */
package com.mm.buss.commonconfig;

import android.os.Handler;
import android.os.Looper;

import com.company.NetSDK.INetSDK;
import com.mm.Component.Login.LoginHandle;
import com.mm.buss.login.LoginModule;
import com.mm.db.Device;
import com.mm.logic.Define;
import com.mm.params.IN_GetDevConfig;
import com.mm.params.OUT_GetDevConfig;

/** Reads and writes device configurations through the device SDK; the async calls answer its callback on the main thread. */
public class ConfigManager {
	private static ConfigManager sInstance;

	/** seq and kSuccess are 0 on success, else the SDK's error code. */
	public interface ConfigCallback {
		void onGetNewDevConfigResult(int seq, int nChannelID, Object object);

		void OnSetNewDevConfigResult(int kSuccess);

		void OnQueryIOControlResult(int seq, int nChannelID, Object object);

		void OnQueryNewSystemInfoResult(int seq, int nChannelID, Object object);
	}

	/**
	 * Bound to the main looper, so callbacks run on the UI thread whichever thread made the
	 * request.
	 */
	private final Handler mMain = new Handler(Looper.getMainLooper());
	private ConfigCallback mCallback;

	public static synchronized ConfigManager instance() {
		if (sInstance == null) {
			sInstance = new ConfigManager();
		}
		return sInstance;
	}

	/** Fills outParam.outData[0] with the configuration of the command and channel. */
	public boolean getDevConfig(long handle, IN_GetDevConfig inParam, OUT_GetDevConfig outParam) {
		// Blocks the caller; outData must already hold, at index 0, an object of the type the
		// command expects.
		return INetSDK.GetDevConfig(handle, inParam.nCommand, inParam.nChannelID, outParam.outData[0], Define.TIME_OUT_5SEC);
	}

	public void setCallback(ConfigCallback callback) {
		mCallback = callback;
	}

	/** Reads the channel's configuration of the command into config, then answers onGetNewDevConfigResult. */
	public void getNewDevConfigAsync(final Device device, final int channel, final String command, final Object config) {
		run(device, channel, command, config, false);
	}

	/** Writes config as the channel's configuration of the command, then answers OnSetNewDevConfigResult. */
	public void setNewDevConfigAsync(final Device device, final int channel, final String command, final Object config) {
		run(device, channel, command, config, true);
	}

	private void run(final Device device, final int channel, final String command, final Object config, final boolean set) {
		new Thread() {
			@Override
			public void run() {
				LoginHandle login = LoginModule.instance().getLoginHandle(device);
				int error = login.errorCode;
				// With no handle, the login's error code is reported and the SDK is not called.
				if (login.handle != 0) {
					boolean done = set ? INetSDK.SetNewDevConfig(login.handle, command, channel, config, Define.TIME_OUT_5SEC)
							: INetSDK.GetNewDevConfig(login.handle, command, channel, config, Define.TIME_OUT_5SEC);
					error = done ? 0 : INetSDK.GetLastError();
				}
				final int result = error;
				mMain.post(new Runnable() {
					@Override
					public void run() {
						// The callback is read when the result arrives, not when the request was
						// made, and a null callback drops the result.
						if (mCallback == null) {
							return;
						}
						if (set) {
							mCallback.OnSetNewDevConfigResult(result);
						} else {
							mCallback.onGetNewDevConfigResult(result, channel, config);
						}
					}
				});
			}
		}.start();
	}
}
