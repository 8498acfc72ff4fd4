package com.company.NetSDK;

/** Stand-in for the device SDK's encode configuration of a channel: per stream, [0] main and [1] extra. */
public class CFG_ENCODE_INFO {
	public int[] nWidth = new int[2];
	public int[] nHeight = new int[2];
	public int[] nFrameRate = new int[2];
	/** Kbit/s. */
	public int[] nBitRate = new int[2];
}
