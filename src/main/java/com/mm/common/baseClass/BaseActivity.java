/*
 * Messages carry their target in arg1 and reach either the activity or a fragment by its container
 * id. postMessage queues the message on a main-looper handler, so it is delivered on the main
 * thread once the current work ends; sendMessage routes it at once on the caller's thread.
 * Fragments are found by a depth-first search through nested child managers, and only a
 * BaseFragment receives anything; any other fragment, or an unknown id, drops the message
 * silently.
 */
package com.mm.common.baseClass;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * Routes the fragments' messages: target 0 goes to this activity's handleMessege, any other target
 * is a container id whose fragment, searched through the child fragment managers too, gets it.
 * The back key asks the fragment that listens for it first.
 */
public abstract class BaseActivity extends FragmentActivity {
	/**
	 * Bound to the main looper, so posted messages are handled on the UI thread whichever thread
	 * posts them.
	 */
	private final Handler mRouter = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			route(msg);
		}
	};

	/** Messages with target 0. */
	protected abstract void handleMessege(Message msg);

	private static Message message(int what, Bundle data, int targetId) {
		Message msg = Message.obtain();
		msg.what = what;
		msg.arg1 = targetId;
		msg.setData(data);
		return msg;
	}

	/** Delivers the message later, on the main thread. */
	public void postMessage(int what, Bundle data, int targetId) {
		mRouter.sendMessage(message(what, data, targetId));
	}

	/** Delivers the message now. */
	public void sendMessage(int what, Bundle data, int targetId) {
		route(message(what, data, targetId));
	}

	private void route(Message msg) {
		if (msg.arg1 == 0) {
			handleMessege(msg);
			return;
		}
		Fragment fragment = findFragment(getSupportFragmentManager(), msg.arg1);
		if (fragment instanceof BaseFragment) {
			((BaseFragment) fragment).handleMessege(msg);
		}
	}

	/**
	 * This manager's own containers are checked before its children are searched, and fragments
	 * that are not added are skipped.
	 */
	private static Fragment findFragment(FragmentManager manager, int containerId) {
		Fragment fragment = manager.findFragmentById(containerId);
		if (fragment != null) {
			return fragment;
		}
		List<Fragment> fragments = manager.getFragments();
		// A null list is treated as no fragments.
		if (fragments != null) {
			for (Fragment child : fragments) {
				if (child != null && child.isAdded()) {
					fragment = findFragment(child.getChildFragmentManager(), containerId);
					if (fragment != null) {
						return fragment;
					}
				}
			}
		}
		return null;
	}

	private BaseFragment.onKeyDownLister mBackListener;

	/** The fragment that is asked first when the back key is pressed; null for none. */
	public void setOnKeyDownLister(BaseFragment.onKeyDownLister listener) {
		mBackListener = listener;
	}

	@Override
	public void onBackPressed() {
		// When the listener returns true it has handled the key, and the activity's default back
		// handling does not run.
		if (mBackListener == null || !mBackListener.onBackPressed()) {
			super.onBackPressed();
		}
	}
}
