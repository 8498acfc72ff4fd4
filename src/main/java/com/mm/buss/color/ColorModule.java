/*
 * Starts one background task per call to read or write a channel's video colour; each task answers
 * its listener once, on the main thread.
 */
package com.mm.buss.color;

import com.company.NetSDK.AV_CFG_ChannelVideoColor;
import com.mm.db.Device;

/** Reads and writes the picture colour of a device's channel. */
public class ColorModule {
	private static ColorModule sInstance;

	public static synchronized ColorModule instance() {
		if (sInstance == null) {
			sInstance = new ColorModule();
		}
		return sInstance;
	}

	public void getColorConfig(Device device, int channel, QueryVideoColorTask.QueryVideoColorListener listener) {
		new QueryVideoColorTask(device, channel, listener).execute();
	}

	/**
	 * The same color object is kept by the task and written as it stands when the task runs.
	 */
	public void setColorConfig(Device device, int channel, AV_CFG_ChannelVideoColor color,
			SetVideoColorTask.SetVideoColorListener listener) {
		new SetVideoColorTask(device, channel, color, listener).execute();
	}
}
