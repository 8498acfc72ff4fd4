/*
 * Plain row object for the channels table, filled by ChannelManager.
 */
package com.mm.db;

/**
 * A stored channel of a device: num counts from 0; the zero channel (multi-preview) is flagged.
 */
public class Channel {
	/**
	 * Row id from the table; groups, views and push records refer to it as channelId.
	 */
	private int id;
	private int num;
	private String name;
	private boolean zero;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isZero() {
		return zero;
	}

	public void setZero(boolean zero) {
		this.zero = zero;
	}
}
