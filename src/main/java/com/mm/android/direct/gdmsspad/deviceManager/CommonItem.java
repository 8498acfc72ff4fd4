/*
 * Pairs an id with a display name for a CommonCheckAdapter row.
 */
package com.mm.android.direct.gdmsspad.deviceManager;

/** A row of a check list: the id of what it stands for and its name. */
public class CommonItem {
	public int id;
	public String name;

	public CommonItem(int id, String name) {
		this.id = id;
		this.name = name;
	}
}
