package com.mm.Api;

/** Stand-in for the camera API's real-time (live) camera. */
public class DirectRTCamera extends DirectBaseCamera {
	public DirectRTCamera(LoginParam loginParam, int channel, int streamType, String name) {
		super(loginParam, channel, streamType, name);
	}

	public int getChannel() {
		return channel;
	}
}
