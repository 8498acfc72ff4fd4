package com.mm.buss.commonconfig;

import com.company.NetSDK.INetSDK;
import com.mm.params.IN_GetDevConfig;
import com.mm.params.OUT_GetDevConfig;

/** Reads and writes device configurations through the device SDK. */
public class ConfigManager {
	private static final int TIME_OUT = 5000;
	private static ConfigManager sInstance;

	public static synchronized ConfigManager instance() {
		if (sInstance == null) {
			sInstance = new ConfigManager();
		}
		return sInstance;
	}

	/** Fills outParam.outData[0] with the configuration of the command and channel. */
	public boolean getDevConfig(long handle, IN_GetDevConfig inParam, OUT_GetDevConfig outParam) {
		return INetSDK.GetDevConfig(handle, inParam.nCommand, inParam.nChannelID, outParam.outData[0], TIME_OUT);
	}
}
