/*
 * Keeps one shared manager tied to the current activity. ListViewWidget registers itself when it
 * is built, and unInit later clears that widget's rows and drops the manager.
 */
package com.mm.android.direct.gdmsspad.list;

import android.support.v4.app.FragmentActivity;

/** Keeps, per activity, the side list's widget so that the preview can release it on exit. */
public class ListFragmentManager {
	private static ListFragmentManager sInstance;
	private FragmentActivity mActivity;
	private ListViewWidget mWidget;

	public static synchronized ListFragmentManager getInstance(FragmentActivity activity) {
		// A different activity gets a fresh manager, so a widget registered under an earlier
		// activity is no longer held.
		if (sInstance == null || sInstance.mActivity != activity) {
			sInstance = new ListFragmentManager();
			sInstance.mActivity = activity;
		}
		return sInstance;
	}

	void register(ListViewWidget widget) {
		mWidget = widget;
	}

	/** Clears the side list's data and forgets the activity. */
	public void unInit() {
		if (mWidget != null) {
			mWidget.clearDataAndFragment();
		}
		mWidget = null;
		mActivity = null;
		// The next getInstance call builds a new manager.
		sInstance = null;
	}
}
