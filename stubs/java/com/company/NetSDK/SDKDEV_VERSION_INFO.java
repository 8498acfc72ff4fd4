package com.company.NetSDK;

/** Stand-in for the device SDK's struct of the same name: only the fields that callers use. */
public class SDKDEV_VERSION_INFO {
	public byte[] szDevType = new byte[32];
	public byte[] szSoftWareVersion = new byte[128];
}
