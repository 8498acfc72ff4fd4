package com.company.NetSDK;

/** Stand-in for the device SDK's struct of the same name: only the fields that callers use. */
public class SDKDEV_SYSTEM_ATTR_CFG {
	public byte byDevType;
}
