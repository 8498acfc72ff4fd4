/*
 * Stops the talk on a background thread through the static stop(), which StopAndStartTalkTask also
 * calls directly, and hands the TalkModule result code to an optional listener.
 */
package com.mm.buss.talk;

import android.os.AsyncTask;

import com.company.NetSDK.INetSDK;
import com.mm.params.IN_StopTalkParam;

/** Stops the talk off the main thread, and the door-station call state it followed; the result reaches the listener on the main thread. */
public class StopTalkTask extends AsyncTask<String, Integer, Integer> {
	public interface OnStopTalkResultListener {
		void onStopTalkResult(int nResult);
	}

	private final OnStopTalkResultListener mListener;

	public StopTalkTask(IN_StopTalkParam param, OnStopTalkResultListener listener) {
		mListener = listener;
	}

	static int stop() {
		// The call-state handle is detached first and set to 0, so a second stop skips it.
		if (TalkModule.instance().getStateHandle() != 0) {
			INetSDK.DetachVTPCallState(TalkModule.instance().getStateHandle());
			TalkModule.instance().setStateHandle(0);
		}
		// TALK_OK only when a running talk was stopped; with none running TalkServer returns
		// false, which gives STOP_TALK_FAIL.
		return TalkServer.instance().stopTalk() ? TalkModule.TALK_OK : TalkModule.STOP_TALK_FAIL;
	}

	@Override
	protected Integer doInBackground(String... params) {
		return stop();
	}

	@Override
	protected void onPostExecute(Integer result) {
		if (mListener != null) {
			mListener.onStopTalkResult(result);
		}
	}
}
