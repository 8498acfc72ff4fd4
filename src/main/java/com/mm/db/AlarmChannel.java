/*
 * Serializable holder for one alarm-output row, so it can be passed in an Intent or a Bundle.
 */
package com.mm.db;

import java.io.Serializable;

/**
 * A stored alarm output of a device, with its last known state.
 */
public class AlarmChannel implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Zero-based index on the device; the default name shows num + 1.
	 */
	private int num;
	private String name;
	private int state;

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

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}
}
