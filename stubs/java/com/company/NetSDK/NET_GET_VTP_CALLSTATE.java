package com.company.NetSDK;

/** Stand-in for the device SDK's door-station call state query (QueryDevState 5487). */
public class NET_GET_VTP_CALLSTATE {
	public String szCallID;
	public String szTargetID;
	public int emCallType;
	/** 2 while the door station is calling. */
	public int emCallState;
}
