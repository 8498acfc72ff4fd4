/*
 * Holds at most one talk handle: startTalk stores the SDK handle on success, and stopTalk ends the
 * talk and forgets the handle. Both methods are synchronized on the single instance, so a start
 * and a stop from different threads don't interleave.
 */
package com.mm.buss.talk;

import com.company.NetSDK.FinalVar;
import com.company.NetSDK.INetSDK;

/** Runs the one two-way audio session with a device: starts and stops it. */
public class TalkServer {
	private static TalkServer sInstance;
	private long mTalkHandle;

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
		return true;
	}

	public synchronized boolean stopTalk() {
		// With no talk running, this returns false without calling the SDK; the handle is cleared
		// even when the SDK stop fails.
		boolean stopped = mTalkHandle != 0 && INetSDK.StopTalkEx(mTalkHandle);
		mTalkHandle = 0;
		return stopped;
	}

	/**
	 * Stops playing the device's sound. The talk audio itself is the device's and the renderer's,
	 * both stand-ins here, so no sound is played that would need stopping.
	 */
	public void stopSound() {
	}

	/** Stops sending the microphone's sound; as with stopSound, none is sampled in this build. */
	public void stopSampleAudio() {
	}
}
