/*
 * Logs into the device and writes the given video colour configuration to the channel with the SDK
 * on a background thread, then reports only the result code on the main thread.
 */
package com.mm.buss.color;

import android.os.AsyncTask;

import com.company.NetSDK.AV_CFG_ChannelVideoColor;
import com.company.NetSDK.FinalVar;
import com.company.NetSDK.INetSDK;
import com.mm.Component.Login.LoginHandle;
import com.mm.buss.login.LoginModule;
import com.mm.db.Device;
import com.mm.logic.Define;

/** Writes a channel's colour to its device off the main thread. */
public class SetVideoColorTask extends AsyncTask<String, Integer, Integer> {
	public interface SetVideoColorListener {
		/** result 0 on success, else the SDK's error code. */
		void onSetVideoColorListener(int result);
	}

	private final Device mDevice;
	private final int mChannel;
	/**
	 * The caller's object is sent as it stands when the background work runs, so changing it
	 * before then changes what is written.
	 */
	private final AV_CFG_ChannelVideoColor mColor;
	private final SetVideoColorListener mListener;

	public SetVideoColorTask(Device device, int channel, AV_CFG_ChannelVideoColor color, SetVideoColorListener listener) {
		mDevice = device;
		mChannel = channel;
		mColor = color;
		mListener = listener;
	}

	@Override
	protected Integer doInBackground(String... params) {
		LoginHandle login = LoginModule.instance().getLoginHandle(mDevice);
		if (login.handle == 0) {
			return login.errorCode;
		}
		return INetSDK.SetNewDevConfig(login.handle, FinalVar.CFG_CMD_VIDEOCOLOR, mChannel, mColor, Define.TIME_OUT_5SEC) ? 0
				: INetSDK.GetLastError();
	}

	@Override
	protected void onPostExecute(Integer result) {
		// Runs on the main thread, so the listener may update views directly.
		mListener.onSetVideoColorListener(result);
	}
}
