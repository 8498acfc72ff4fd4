/*
 * Both bounds are inclusive: min 0 and max 59 give 60 items, and index 5 gives "5". Callers keep
 * the index below the count.
 */
package com.mm.widgets.wheel;

/** The numbers from min to max, as a wheel's items. */
public class NumericWheelAdapter {
	private final int mMin;
	private final int mMax;

	public NumericWheelAdapter(int min, int max) {
		mMin = min;
		mMax = max;
	}

	public int getItemsCount() {
		return mMax - mMin + 1;
	}

	public String getItem(int index) {
		return String.valueOf(mMin + index);
	}
}
