package com.mm.buss.talk;

import com.company.NetSDK.FinalVar;
import com.company.NetSDK.INetSDK;

/** Runs the one two-way audio session: starts it on a device, and stops it, its sound and its microphone. */
public class TalkServer {
	private static TalkServer sInstance;
	private long mTalkHandle;
	private boolean mSound;
	private boolean mSampling;

	public static synchronized TalkServer instance() {
		if (sInstance == null) {
			sInstance = new TalkServer();
		}
		return sInstance;
	}

	/** Starts talk; on failure out.errorCode is TALK_NOT_SUPPORT or TALK_FAILED. */
	public synchronized boolean startTalk(TalkInParam in, TalkOutParam out) {
		long handle = INetSDK.StartTalkEx(in.loginHandle.handle);
		if (handle == 0) {
			out.errorCode = INetSDK.GetLastError() == FinalVar.NET_UNSUPPORTED ? TalkModule.TALK_NOT_SUPPORT
					: TalkModule.TALK_FAILED;
			return false;
		}
		mTalkHandle = handle;
		mSound = true;
		mSampling = true;
		return true;
	}

	public synchronized boolean stopTalk() {
		stopSound();
		stopSampleAudio();
		boolean stopped = mTalkHandle != 0 && INetSDK.StopTalkEx(mTalkHandle);
		mTalkHandle = 0;
		return stopped;
	}

	/** Stops playing the device's sound. */
	public synchronized void stopSound() {
		mSound = false;
	}

	/** Stops sending the microphone's sound. */
	public synchronized void stopSampleAudio() {
		mSampling = false;
	}
}
