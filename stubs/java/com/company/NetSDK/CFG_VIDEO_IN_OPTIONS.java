package com.company.NetSDK;

/** Stand-in for the device SDK's video-in options of a channel. */
public class CFG_VIDEO_IN_OPTIONS {
	public boolean bMirror;
	public boolean bFlip;
	/** Infrared light forced on; off means automatic. */
	public boolean bInfraRed;
}
