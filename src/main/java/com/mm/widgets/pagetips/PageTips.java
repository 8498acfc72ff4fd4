/*
 * A centred white label on translucent black. setCurrentTip takes the total first, so
 * setCurrentTip(5, 2) shows "2 / 5".
 */
package com.mm.widgets.pagetips;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/** Shows which page of how many is on screen, as "2 / 5". */
public class PageTips extends TextView {
	public PageTips(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
		setTextColor(Color.WHITE);
		setBackgroundColor(0x99000000);
	}

	/** Tips of this draw type show at most this many pages; the text form shows any number. */
	public void setMaxConntInDrawType(int count) {
	}

	public void setCurrentTip(int total, int current) {
		setText(current + " / " + total);
	}

	public int getViewHeight() {
		// Measuring with no limits gives the height the text needs, even before the view has been
		// laid out.
		measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
		return getMeasuredHeight();
	}
}
