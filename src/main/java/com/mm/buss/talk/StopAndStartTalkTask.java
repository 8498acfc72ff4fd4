/*
 * Runs the stop and the start one after the other on a single background thread, then reports both
 * results on the main thread. The start uses a param with only the device and cell index set, so
 * TalkModule's other options keep their defaults.
 */
package com.mm.buss.talk;

import android.os.AsyncTask;

import com.mm.db.Device;
import com.mm.params.IN_StartTalkParam;

/** Switches the talk to another device: stops the one running, then talks with the whole device. */
public class StopAndStartTalkTask extends AsyncTask<String, Integer, Integer> {
	private final StartTalkTask mStart;
	private final StopTalkTask.OnStopTalkResultListener mStopListener;
	private int mStopResult;

	public StopAndStartTalkTask(Device device, int index, StartTalkTask.OnStartTalkResultListener startListener,
			StopTalkTask.OnStopTalkResultListener stopListener) {
		IN_StartTalkParam param = new IN_StartTalkParam();
		param.mLoginDevice = device;
		param.mIndex = index;
		mStart = new StartTalkTask(param, startListener);
		mStopListener = stopListener;
	}

	@Override
	protected Integer doInBackground(String... params) {
		// The stop result is kept here, and its listener hears it only in onPostExecute, just
		// before the start listener.
		mStopResult = StopTalkTask.stop();
		// The start runs on this task's thread through the inner task's doInBackground; the inner
		// StartTalkTask is never executed on its own.
		return mStart.doInBackground();
	}

	@Override
	protected void onPostExecute(Integer result) {
		mStopListener.onStopTalkResult(mStopResult);
		mStart.onPostExecute(result);
	}
}
