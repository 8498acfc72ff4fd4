package com.company.NetSDK;

/** Stand-in for the device SDK's colour configuration of a channel (its first period is used). */
public class AV_CFG_ChannelVideoColor {
	public AV_CFG_VideoColor[] stuColor = { new AV_CFG_VideoColor() };
}
