/*
 * Static view helpers. Only isFastDoubleClick keeps state, one last-click time shared by every
 * caller, so clicks on different buttons count against each other.
 */
package com.mm.logic.utility;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

/** Small view helpers. */
public class UIUtility {
	private static final long DOUBLE_CLICK_TIME = 500;
	private static long sLastClickTime;

	public static int dip2px(Context context, float dip) {
		// Adding 0.5 before truncating rounds to nearest: 11 dip at density 1.5 is 16.5, giving
		// 17.
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int getStatusBarHeight(Context context) {
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		// getIdentifier gives 0 when no such dimension exists, so the height falls back to 0.
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
	}

	/** Whether this click comes within half a second of the last one. */
	public static boolean isFastDoubleClick() {
		long now = System.currentTimeMillis();
		boolean fast = now - sLastClickTime < DOUBLE_CLICK_TIME;
		// Every call records its time, fast or not: calls at t, t+300 and t+900 ms give false,
		// true, false.
		sLastClickTime = now;
		return fast;
	}

	/** Enables or disables the view, and on a container the controls inside it too. */
	public static void setEnabled(View view, boolean enabled) {
		view.setEnabled(enabled);
		if (view instanceof ViewGroup) {
			setEnabledSubControls((ViewGroup) view, enabled);
		}
	}

	/**
	 * Recurses into nested groups but leaves the group passed in unchanged; setEnabled handles
	 * that one.
	 */
	public static void setEnabledSubControls(ViewGroup group, boolean enabled) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			child.setEnabled(enabled);
			if (child instanceof ViewGroup) {
				setEnabledSubControls((ViewGroup) child, enabled);
			}
		}
	}

	public static void showToast(Activity activity, int resId) {
		Toast.makeText(activity, resId, Toast.LENGTH_SHORT).show();
	}
}
