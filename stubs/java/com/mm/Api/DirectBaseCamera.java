package com.mm.Api;

/** Stand-in for the camera API's descriptor of what a play window cell shows: a device channel and its stream. */
public class DirectBaseCamera {
	public LoginParam loginParam;
	public int channel;
	/** The channel's name, shown on its cell. */
	public String name;
	private int mStreamType;

	public DirectBaseCamera(LoginParam loginParam, int channel, int streamType, String name) {
		this.loginParam = loginParam;
		this.channel = channel;
		this.name = name;
		mStreamType = streamType;
	}

	/** 2 the main (HD) stream, 3 the extra (SD) one. */
	public int getStreamType() {
		return mStreamType;
	}

	public void setStreamType(int streamType) {
		mStreamType = streamType;
	}
}
