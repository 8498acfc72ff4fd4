/*
 * Starts a two-way talk session off the main thread and reports a result code to a listener on the
 * UI thread. doInBackground looks up the device's login handle and, for a door station, queries
 * its call state and attaches a call-state callback. It then asks TalkServer to start talk. On any
 * failure it fills the shared TalkOutParam's errorCode and returns one of TalkModule's negative
 * codes. The attached state handle is stored in the TalkModule singleton so that a failed start
 * can detach it.
 */
package com.mm.buss.talk;

import android.annotation.SuppressLint;
import android.os.AsyncTask;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_GET_VTP_CALLSTATE;
import com.company.NetSDK.NET_IN_VTP_CALL_STATE_ATTACH;
import com.company.NetSDK.NET_OUT_VTP_CALL_STATE_ATTACH;
import com.mm.Component.Login.LoginHandle;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.buss.login.LoginModule;
import com.mm.logic.Define;
import com.mm.params.IN_StartTalkParam;

@SuppressLint("UseValueOf")
public class StartTalkTask extends AsyncTask<String, Integer, Integer>
{
	public interface OnStartTalkResultListener
	{
		void onStartTalkResult(int nResult, int channel, int id, TalkOutParam param);
	}

	private IN_StartTalkParam mTalkInParam;
	private OnStartTalkResultListener mListener;
	private TalkOutParam mTalkOutParam;

	/**
	 * The output parameter is created fresh for each task; doInBackground fills it and
	 * onPostExecute hands the same object to the listener.
	 */
	public StartTalkTask(IN_StartTalkParam param, OnStartTalkResultListener listener)
	{
		mTalkInParam = param;
		mListener = listener;
		mTalkOutParam = new TalkOutParam();
	}

	@Override
	protected Integer doInBackground(String... params)
	{
		LogHelper.d("talk", mTalkInParam.toString(), null);
		LoginHandle handle = LoginModule.instance().getLoginHandle(mTalkInParam.mLoginDevice);
		// A zero handle means no login exists for the device, so the login's own error code is
		// copied out and LOGIN_FAIL is returned before any talk setup.
		if (0 == handle.handle)
		{
			mTalkOutParam.errorCode = handle.errorCode;
			return TalkModule.LOGIN_FAIL;
		}
		TalkInParam talkParam = new TalkInParam();
		talkParam.loginHandle = handle;
		//门口机特殊处理
		if (mTalkInParam.mIsVTO)
		{
			// Only the channel case copies the target ID into talkParam; the direct case leaves it
			// unset, though both cases still use mTargetID for the state query and the attach.
			if (mTalkInParam.mTalkWithChannel)
			{
				LogHelper.d("door", "VTO属于NVR转发,TargetID:" + mTalkInParam.mTargetID, null);
				talkParam.mTargetID = mTalkInParam.mTargetID;
			}
			else
			{
				LogHelper.d("door", "VTO属于直连", null);
			}
			// For a door station the talk only goes ahead when the queried call state equals 2.
			// The query waits up to five seconds.
			LogHelper.d("door", "VTO,先判断呼叫状态:", null);
			NET_GET_VTP_CALLSTATE netState = new NET_GET_VTP_CALLSTATE();
			netState.szCallID = mTalkInParam.mCallID;
			netState.szTargetID = mTalkInParam.mTargetID;
			netState.emCallType = 1;
			boolean bQueryRet = INetSDK.QueryDevState(handle.handle, 5487, netState, Define.TIME_OUT_5SEC);
			if (!bQueryRet)
			{
				LogHelper.d("door", "获取VTO状态失败", null);
				// Both door-station rejections, a failed query and a state other than 2, report
				// the same error code 4 and START_TALK_FAIL.
				mTalkOutParam.errorCode = 4;
				return TalkModule.START_TALK_FAIL;
			}
			LogHelper.d("door", "callState:" + netState.emCallState, null);
			if (netState.emCallState != 2)
			{
				LogHelper.d("door", "VTO不处于呼叫状态", null);
				mTalkOutParam.errorCode = 4;
				return TalkModule.START_TALK_FAIL;
			}
			LogHelper.d("door", "开始绑定门口机：", null);
			NET_IN_VTP_CALL_STATE_ATTACH stuIn = new NET_IN_VTP_CALL_STATE_ATTACH();
			stuIn.emCallType = 1;
			stuIn.szTargetID = mTalkInParam.mTargetID;
			NET_OUT_VTP_CALL_STATE_ATTACH stuOut = new NET_OUT_VTP_CALL_STATE_ATTACH();
			long stateHandle = INetSDK.AttachVTPCallState(handle.handle, stuIn, mTalkInParam.mCallStateCallBack, stuOut, Define.TIME_OUT_5SEC);
			// The handle goes into the singleton rather than this task, because the detach below
			// and any later stop reads it from there; the attach result is stored without being
			// checked.
			TalkModule.instance().setStateHandle(stateHandle);
			LogHelper.d("door", "stateHandle:" + stateHandle, null);
		}
		talkParam.isTalkWithChannel = mTalkInParam.mTalkWithChannel;
		// On success, any sound already playing is stopped before TALK_OK is returned.
		if (TalkServer.instance().startTalk(talkParam, mTalkOutParam))
		{
			TalkModule.instance().stopSound();
			return TalkModule.TALK_OK;
		}
		// Only the door-station path attached a call-state callback, so only it detaches one when
		// talk fails to start.
		if (mTalkInParam.mIsVTO)
		{
			LogHelper.d("door", "对讲失败，取消断线回调绑定：" + TalkModule.instance().getStateHandle(), null);
			boolean bDetachRet = INetSDK.DetachVTPCallState(TalkModule.instance().getStateHandle());
			LogHelper.d("door", "bDetachRet:" + bDetachRet, null);
		}
		return TalkModule.START_TALK_FAIL;
	}

	@Override
	protected void onPostExecute(Integer result)
	{
		if (mListener != null)
		{
			// The request's mIndex is passed as the channel and the login device's id as the id,
			// along with whatever error code doInBackground set.
			mListener.onStartTalkResult(result, mTalkInParam.mIndex, mTalkInParam.mLoginDevice.getId(), mTalkOutParam);
		}
	}
}
