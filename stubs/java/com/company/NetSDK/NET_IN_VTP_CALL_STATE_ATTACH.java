package com.company.NetSDK;

/** Stand-in for the device SDK's request to follow a door station's call state. */
public class NET_IN_VTP_CALL_STATE_ATTACH {
	public int emCallType;
	public String szTargetID;
}
