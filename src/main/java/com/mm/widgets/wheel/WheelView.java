/*
 * Keeps only an index into the adapter and shows that item as its text. Every change goes through
 * setCurrentItem, which wraps or clamps the index.
 */
package com.mm.widgets.wheel;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * A wheel of an adapter's items showing the current one. Dragging up turns it to the next item,
 * down to the one before, an item per step of the text's height; a cyclic wheel wraps around.
 */
public class WheelView extends TextView {
	private NumericWheelAdapter mAdapter;
	private boolean mCyclic;
	private int mCurrent;
	private float mDownY;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
		setTextColor(Color.BLACK);
		setBackgroundColor(0xFFE0E0E0);
	}

	/**
	 * An adapter must be set before any drag, because moves read it through setCurrentItem.
	 */
	public void setAdapter(NumericWheelAdapter adapter) {
		mAdapter = adapter;
		setCurrentItem(0);
	}

	public void setCyclic(boolean cyclic) {
		mCyclic = cyclic;
	}

	public void setTextSize(int size) {
		// Sizes are in pixels, unlike TextView's float overload in sp; an int argument picks this
		// one.
		super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	}

	public int getCurrentItem() {
		return mCurrent;
	}

	private void setCurrentItem(int index) {
		int count = mAdapter.getItemsCount();
		// Cyclic: the double modulo keeps the result non-negative, so -1 of 10 items gives 9.
		// Otherwise the index is clamped, so 12 gives 9.
		mCurrent = mCyclic ? ((index % count) + count) % count : Math.max(0, Math.min(count - 1, index));
		setText(mAdapter.getItem(mCurrent));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float step = Math.max(getLineHeight(), 1);
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mDownY = event.getY();
				return true;
			case MotionEvent.ACTION_MOVE:
				int turns = (int) ((mDownY - event.getY()) / step);
				if (turns != 0) {
					setCurrentItem(mCurrent + turns);
					// Keeps the remainder: with a step of 40 px, a 95 px upward drag turns 2 items
					// and leaves 15 px toward the next.
					mDownY -= turns * step;
				}
				return true;
			default:
				return true;
		}
	}
}
