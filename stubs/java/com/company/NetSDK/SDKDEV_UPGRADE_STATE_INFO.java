package com.company.NetSDK;

/** Stand-in for the device SDK's struct of the same name: only the fields that callers use. */
public class SDKDEV_UPGRADE_STATE_INFO {
	public int nState;
}
