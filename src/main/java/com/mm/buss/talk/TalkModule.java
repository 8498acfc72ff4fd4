/*
 * Process-wide entry point for talk that launches start, switch and stop tasks and forwards their
 * results to one registered TalkCallBack. It serves as the listener for its own tasks, recording
 * the id of the device in talk, or -1 after a failed start or any stop. It also holds the
 * call-state handle that StartTalkTask attaches for door stations.
 */
package com.mm.buss.talk;

import com.mm.db.Device;
import com.mm.params.IN_StartTalkParam;
import com.mm.params.IN_StopTalkParam;

public class TalkModule implements StartTalkTask.OnStartTalkResultListener, StopTalkTask.OnStopTalkResultListener
{
	// 启动对讲的返回值分类
	public final static int TALK_OK = 0;
	public final static int TALK_TIME_OUT = 1;
	public final static int TALK_NOT_SUPPORT = 2;
	public final static int TALK_FORMAT_NOT_SUPPORT = 3;
	public final static int TALK_OPENED = 4;
	public final static int TALK_FAILED = 5;
	/**
	 * The negative codes come from the tasks: StartTalkTask returns START_TALK_FAIL and
	 * LOGIN_FAIL.
	 */
	public final static int STOP_TALK_FAIL = -1;
	public final static int START_TALK_FAIL = -2;
	public final static int LOGIN_FAIL = -3;

	/**
	 * 启动对讲的结果回调
	 */
	public interface TalkCallBack
	{
		void onStartTalkResult(int nResult, int channel, int id, TalkOutParam param);

		void onStopTalkResult(int nResult);
	}

	private int mDeviceId;
	private long mStateHandle = 0L;
	private TalkCallBack mCallBack = null;

	private static TalkModule mModule = null;

	/**
	 * The instance is created on first call and reused afterwards.
	 */
	public static TalkModule instance()
	{
		if (mModule == null)
		{
			mModule = new TalkModule();
		}
		return mModule;
	}

	public int getDeviceId()
	{
		return mDeviceId;
	}

	public long getStateHandle()
	{
		return mStateHandle;
	}

	@Override
	public void onStartTalkResult(int nResult, int channel, int id,
								  TalkOutParam param)
	{
		// Only TALK_OK keeps the device id; every other code, including the positive failure
		// codes, resets it to -1.
		if (nResult == TalkModule.TALK_OK)
		{
			mDeviceId = id;
		}
		else
		{
			mDeviceId = -1;
		}
		if (null != mCallBack)
		{
			mCallBack.onStartTalkResult(nResult, channel, id, param);
		}
	}

	@Override
	public void onStopTalkResult(int nResult)
	{
		mDeviceId = -1;
		if (null != mCallBack)
		{
			mCallBack.onStopTalkResult(nResult);
		}
	}

	public void setCallback(TalkCallBack callBack)
	{
		mCallBack = callBack;
	}

	public void setStateHandle(long stateHandle)
	{
		this.mStateHandle = stateHandle;
	}

	/**
	 * 开始对讲
	 *
	 * @param param 参数信息
	 */
	public void startTalk(IN_StartTalkParam param)
	{
		// The id is recorded before the task runs, so getDeviceId already returns the requested
		// device while the start is pending.
		mDeviceId = param.mLoginDevice.getId();
		new StartTalkTask(param, this).execute();
	}

	/**
	 * 切换对讲
	 */
	public void stopAndStartTalk(Device device, int nDeviceId)
	{
		mDeviceId = device.getId();
		// This module acts as both the start and the stop listener, so each phase of the switch
		// updates mDeviceId and reaches the callback.
		new StopAndStartTalkTask(device, nDeviceId, this, this).execute();
	}

	/**
	 * 停止放音
	 */
	public void stopSound()
	{
		TalkServer.instance().stopSound();
	}

	/**
	 * 停止对讲
	 *
	 * @param param 参数信息
	 */
	public void stopTalk(IN_StopTalkParam param)
	{
		// Playback and audio sampling are stopped at once on the calling thread; only the rest of
		// the stop runs in the task.
		TalkServer.instance().stopSound();
		TalkServer.instance().stopSampleAudio();
		new StopTalkTask(param, this).execute();
	}

}
