package com.company.NetSDK;

/** Stand-in for the device SDK's constants: the error codes its stand-in calls answer with. */
public class FinalVar {
	/** Configuration commands of GetNewDevConfig and SetNewDevConfig. */
	public static final String CFG_CMD_VIDEOINOPTIONS = "VideoInOptions";
	public static final String CFG_CMD_VIDEOCOLOR = "VideoColor";
	public static final String CFG_CMD_ENCODE = "Encode";
	/** The login handle is not, or no longer, logged in. */
	public static final int NET_INVALID_HANDLE = 0x80000000 | 4;
	/** The device has no such function, or no such channel. */
	public static final int NET_UNSUPPORTED = 0x80000000 | 12;
	/** The device has no channel of that number. */
	public static final int NET_NO_CHANNEL = 0x80000000 | 13;
	/** The device has no recording of that time. */
	public static final int NET_NO_RECORD = 0x80000000 | 47;
	/** The device went off the network. */
	public static final int NET_NETWORK_ERROR = 0x80000000 | 2;
	public static final int NET_LOGIN_ERROR_PASSWORD = 0x80000000 | 100;
	public static final int NET_LOGIN_ERROR_USER = 0x80000000 | 101;
	/** No device answers at the address. */
	public static final int NET_LOGIN_ERROR_CONNECT = 0x80000000 | 106;
}
