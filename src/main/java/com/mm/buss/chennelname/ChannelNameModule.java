/*
 * Fetches all of a logged-in device's channel names in one SDK call, then adds either all of them
 * or a single one to the caller's list.
 */
package com.mm.buss.chennelname;

import com.company.NetSDK.INetSDK;
import com.mm.Component.Login.LoginHandle;
import com.mm.logic.Define;

import java.util.Arrays;
import java.util.List;

/** Reads channel names from a logged-in device. */
public class ChannelNameModule {
	private static ChannelNameModule sInstance;

	public static synchronized ChannelNameModule instance() {
		if (sInstance == null) {
			sInstance = new ChannelNameModule();
		}
		return sInstance;
	}

	/** Adds the name of the channel, or of every channel for -1, to names; 0 or the SDK's error code. */
	public int getChannelNames(LoginHandle handle, int channel, List<String> names) {
		String[] all = INetSDK.QueryChannelName(handle.handle, Define.TIME_OUT_5SEC);
		if (all == null) {
			return INetSDK.GetLastError();
		}
		if (channel == -1) {
			names.addAll(Arrays.asList(all));
		} else {
			names.add(all[channel]);
		}
		return 0;
	}
}
