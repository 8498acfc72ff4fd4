package com.company.NetSDK;

/** Stand-in for the device SDK's picture colour, each 0 to 100. */
public class AV_CFG_VideoColor {
	public int nBrightness;
	public int nContrast;
	public int nHue;
	public int nSaturation;
}
