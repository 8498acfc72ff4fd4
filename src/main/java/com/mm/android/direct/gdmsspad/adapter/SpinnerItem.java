/*
 * Holds one choice's title, id and checked state; isChecked starts as false.
 */
package com.mm.android.direct.gdmsspad.adapter;

/** One choice of a CommonSpinnerFragment list. */
public class SpinnerItem {
	public String title;
	public int id;
	public boolean isChecked;

	public SpinnerItem(String title, int id) {
		this.title = title;
		this.id = id;
	}
}
