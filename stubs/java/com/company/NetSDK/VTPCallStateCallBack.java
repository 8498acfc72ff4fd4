package com.company.NetSDK;

/** Stand-in for the device SDK's callback for a door station's call state. */
public interface VTPCallStateCallBack {
	void invoke(long attachHandle, int callState);
}
