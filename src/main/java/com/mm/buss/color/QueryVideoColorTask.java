/*
 * Logs into the device and reads the channel's video colour configuration with the SDK on a
 * background thread, then reports the result code and the colour object on the main thread.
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

/** Reads a channel's colour from its device off the main thread. */
public class QueryVideoColorTask extends AsyncTask<String, Integer, Integer> {
	public interface QueryVideoColorListener {
		/** result 0 on success, else the SDK's error code. */
		void onQueryVideoColorListener(int result, AV_CFG_ChannelVideoColor videoColor);
	}

	private final Device mDevice;
	private final int mChannel;
	private final QueryVideoColorListener mListener;
	/**
	 * The SDK fills this object in place. The listener receives it even when the read fails, so
	 * callers should check the result first.
	 */
	private final AV_CFG_ChannelVideoColor mColor = new AV_CFG_ChannelVideoColor();

	public QueryVideoColorTask(Device device, int channel, QueryVideoColorListener listener) {
		mDevice = device;
		mChannel = channel;
		mListener = listener;
	}

	@Override
	protected Integer doInBackground(String... params) {
		LoginHandle login = LoginModule.instance().getLoginHandle(mDevice);
		if (login.handle == 0) {
			// Handle 0 means no login, so the login's error code is returned and the SDK is not
			// called.
			return login.errorCode;
		}
		return INetSDK.GetNewDevConfig(login.handle, FinalVar.CFG_CMD_VIDEOCOLOR, mChannel, mColor, Define.TIME_OUT_5SEC) ? 0
				: INetSDK.GetLastError();
	}

	@Override
	protected void onPostExecute(Integer result) {
		mListener.onQueryVideoColorListener(result, mColor);
	}
}
