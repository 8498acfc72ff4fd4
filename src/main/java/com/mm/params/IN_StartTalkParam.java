/*
 * A plain holder. Unset fields keep Java defaults, false and null, apart from mIndex, so a caller
 * sets only what its talk needs.
 */
package com.mm.params;

import com.company.NetSDK.VTPCallStateCallBack;
import com.mm.db.Device;

/** A talk to start: with the device, from a cell (mIndex, -1 for the whole device), and for a door station its call. */
public class IN_StartTalkParam {
	public Device mLoginDevice;
	public int mIndex = -1;
	public boolean mIsVTO;
	public boolean mTalkWithChannel;
	public String mTargetID;
	public String mCallID;
	public VTPCallStateCallBack mCallStateCallBack;
}
