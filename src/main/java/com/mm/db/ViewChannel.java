/*
 * A plain holder with no logic: ViewManager copies each field into a view_channels row and reads
 * rows back into fresh instances, sorted by windowNum.
 */
package com.mm.db;

/**
 * A channel's cell in a saved view, with the stream it plays.
 */
public class ViewChannel {
	private int channelId;
	private int windowNum;
	private int stream;

	public int getChannelId() {
		return channelId;
	}

	public void setChannelId(int channelId) {
		this.channelId = channelId;
	}

	public int getWindowNum() {
		return windowNum;
	}

	public void setWindowNum(int windowNum) {
		this.windowNum = windowNum;
	}

	public int getStream() {
		return stream;
	}

	public void setStream(int stream) {
		this.stream = stream;
	}
}
