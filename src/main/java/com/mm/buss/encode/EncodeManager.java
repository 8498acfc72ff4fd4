/*
 * Reads and writes a channel's encode configuration. Each call starts a thread that logs into the
 * device, calls the SDK with the encode command, and posts the result code to the main thread for
 * the one callback set. The callback is read only when the result arrives, so a result that lands
 * after its callback was removed is dropped, or goes to whichever callback was set since.
 */
package com.mm.buss.encode;

import android.os.Handler;
import android.os.Looper;

import com.company.NetSDK.CFG_ENCODE_INFO;
import com.company.NetSDK.FinalVar;
import com.company.NetSDK.INetSDK;
import com.mm.Component.Login.LoginHandle;
import com.mm.buss.login.LoginModule;
import com.mm.db.Device;
import com.mm.logic.Define;
import com.mm.params.EncodeCapabilities;
import com.mm.params.VideoStandar;

import java.util.ArrayList;

/** Reads and writes a channel's encode settings off the main thread; its callback hears on the main thread. */
public class EncodeManager {
	private static EncodeManager sInstance;

	/** msgId and result are 0 on success, else the SDK's error code. */
	public interface EncodeCallback {
		void onGetEncodeConfig(int msgId, CFG_ENCODE_INFO encodeInfo, EncodeCapabilities encodeCapabilities,
				VideoStandar videoStandar);

		void onSetEncodeConfig(int msgId);

		void onGetEncodeConfigEX(int result, CFG_ENCODE_INFO encodeInfo, EncodeCapabilities encodeCapabilities,
				VideoStandar videoStandar, ArrayList<String> arrayList);

		void onSetEncodeConfigEX(int msgId);
	}

	private final Handler mMain = new Handler(Looper.getMainLooper());
	private EncodeCallback mCallback;

	public static synchronized EncodeManager instance() {
		if (sInstance == null) {
			sInstance = new EncodeManager();
		}
		return sInstance;
	}

	public void setCallback(EncodeCallback callback) {
		mCallback = callback;
	}

	/** Drops the callback only if it is still the one set: another screen may have set its own since. */
	public void removeCallback(EncodeCallback callback) {
		if (mCallback == callback) {
			mCallback = null;
		}
	}

	public void getEncodeConfig(Device device, int channel) {
		// A fresh configuration object is filled in place by the SDK and then handed to
		// onGetEncodeConfig.
		run(device, channel, new CFG_ENCODE_INFO(), false);
	}

	public void setEncodeConfig(Device device, int channel, CFG_ENCODE_INFO info) {
		run(device, channel, info, true);
	}

	private void run(final Device device, final int channel, final CFG_ENCODE_INFO info, final boolean set) {
		new Thread() {
			@Override
			public void run() {
				LoginHandle login = LoginModule.instance().getLoginHandle(device);
				// Starts as the login's error, so a failed login is reported without calling the
				// SDK.
				int error = login.errorCode;
				if (login.handle != 0) {
					boolean done = set ? INetSDK.SetNewDevConfig(login.handle, FinalVar.CFG_CMD_ENCODE, channel, info, Define.TIME_OUT_5SEC)
							: INetSDK.GetNewDevConfig(login.handle, FinalVar.CFG_CMD_ENCODE, channel, info, Define.TIME_OUT_5SEC);
					error = done ? 0 : INetSDK.GetLastError();
				}
				final int result = error;
				mMain.post(new Runnable() {
					@Override
					public void run() {
						if (mCallback == null) {
							return;
						}
						if (set) {
							mCallback.onSetEncodeConfig(result);
						} else {
							// The capabilities and video standard passed here are newly made
							// objects, not values read from the device.
							mCallback.onGetEncodeConfig(result, info, new EncodeCapabilities(), new VideoStandar());
						}
					}
				});
			}
		}.start();
	}
}
