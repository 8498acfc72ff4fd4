/*
 * Base fragment that wires views and clicks by reflection and moves work onto the main thread.
 * onCreateView calls the subclass's onCreateChildView, then fills @InjectView fields and hooks
 * @InjectClickListener methods on the view it returns. Messages, toasts and dialog changes all
 * pass through mHandler, so they run on the UI thread in the order they were posted. Calls aimed
 * at the host do nothing unless the host is a BaseActivity.
 */
package com.mm.common.baseClass;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.mm.android.direct.gdmsspad.R;
import com.mm.common.inject.InjectClickListener;
import com.mm.common.inject.InjectView;
import com.mm.common.widget.dialog.MyAlertDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * The base of the app's screens. onCreateView inflates onCreateChildView and applies @InjectView
 * and @InjectClickListener. Messages to mHandler go to handleMessege; postToActivity and
 * sendToActivity route through the hosting BaseActivity. Toasts and the progress dialog may be
 * asked for from any thread.
 */
public abstract class BaseFragment extends Fragment {

	/** The back-key hook: answers true when the fragment used the key. */
	public interface onKeyDownLister {
		boolean onBackPressed();
	}

	/**
	 * Bound to the main looper, not to the thread that creates the fragment, so anything posted
	 * here from any thread runs on the UI thread and reaches handleMessege.
	 */
	protected Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			handleMessege(msg);
		}
	};

	/**
	 * One dialog is kept and reused across show and hide calls. It is only touched inside mHandler
	 * runnables, so always on the main thread.
	 */
	private ProgressDialog mProgressDialog;

	public abstract void handleMessege(Message msg);

	protected abstract View onCreateChildView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Injection runs only when the subclass returned a view; a null root is handed back as it
		// is.
		View root = onCreateChildView(inflater, container, savedInstanceState);
		if (root != null) {
			inject(root);
		}
		return root;
	}

	private void inject(View root) {
		try {
			// getDeclaredFields covers only the concrete class, so annotated fields declared in an
			// intermediate superclass are not filled.
			for (Field field : getClass().getDeclaredFields()) {
				InjectView inject = field.getAnnotation(InjectView.class);
				if (inject != null) {
					View view = root.findViewById(inject.value());
					// A tag of -1 means no tag; tag 3, for example, puts Integer 3 on the view.
					// The field is still set when the id is not in the layout, and is then null.
					if (view != null && inject.tag() != -1) {
						view.setTag(inject.tag());
					}
					field.setAccessible(true);
					field.set(this, view);
				}
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		// Like the fields, only methods declared on the concrete class are scanned. Each annotated
		// method must take a single View, since it is invoked with the clicked view.
		for (final Method method : getClass().getDeclaredMethods()) {
			InjectClickListener inject = method.getAnnotation(InjectClickListener.class);
			if (inject == null) {
				continue;
			}
			method.setAccessible(true);
			// All ids of one method share this listener. An exception from the method is rethrown
			// unchecked when the click happens.
			View.OnClickListener listener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						method.invoke(BaseFragment.this, v);
					} catch (Exception e) {
						throw new IllegalStateException(e);
					}
				}
			};
			for (int id : new int[] { inject.value(), inject.id2(), inject.id3(), inject.id4(), inject.id5() }) {
				// -1 marks an unused slot. An id whose view is absent from this layout is skipped
				// without error.
				View view = id == -1 ? null : root.findViewById(id);
				if (view != null) {
					view.setOnClickListener(listener);
				}
			}
		}
	}

	/** Delivers the message on the main thread later: target 0 is the activity, else a container id. */
	protected void postToActivity(int what, Bundle data, int targetId) {
		// Null when the fragment is detached, which the instanceof test also rejects, so calls
		// made after detach do nothing.
		Activity activity = getActivity();
		if (activity instanceof BaseActivity) {
			((BaseActivity) activity).postMessage(what, data, targetId);
		}
	}

	/** Delivers the message now: target 0 is the activity, else a container id. */
	protected void sendToActivity(int what, Bundle data, int targetId) {
		Activity activity = getActivity();
		if (activity instanceof BaseActivity) {
			((BaseActivity) activity).sendMessage(what, data, targetId);
		}
	}

	/** Makes this fragment's hook, or none for null, the first to hear the back key. */
	protected void setOnBackKeyLister(onKeyDownLister listener) {
		Activity activity = getActivity();
		if (activity instanceof BaseActivity) {
			((BaseActivity) activity).setOnKeyDownLister(listener);
		}
	}

	protected void sendMessage(Handler handler, int what, Bundle data) {
		// Obtained from the target handler so the message is delivered to that handler.
		Message msg = handler.obtainMessage(what);
		msg.setData(data);
		handler.sendMessage(msg);
	}

	public void showToast(int resId) {
		Activity activity = getActivity();
		// The string is resolved here because resolving it needs the activity; a detached fragment
		// shows nothing.
		if (activity != null) {
			showToast(activity.getString(resId));
		}
	}

	public void showToast(final String text) {
		// The activity is captured on the caller's thread, so the posted toast still has a context
		// if the fragment detaches before the toast runs.
		final Activity activity = getActivity();
		if (activity != null) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	public void showProgressDialog(int resId, boolean cancelable) {
		Activity activity = getActivity();
		if (activity != null) {
			showProgressDialog(activity.getString(resId), cancelable);
		}
	}

	public void showProgressDialog(final String text, final boolean cancelable) {
		final Activity activity = getActivity();
		if (activity == null) {
			return;
		}
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mProgressDialog == null) {
					mProgressDialog = new ProgressDialog(activity);
				}
				mProgressDialog.setMessage(text);
				mProgressDialog.setCancelable(cancelable);
				// Showing a dialog for a finishing activity can throw, so in that case only the
				// message and the cancelable flag are updated.
				if (!activity.isFinishing()) {
					mProgressDialog.show();
				}
			}
		});
	}

	public void hindProgressDialog() {
		// Posted on the same handler as show, so a hide issued right after a show runs after it
		// and does close the dialog.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
			}
		});
	}

	/** Asks to confirm the message; confirm calls the listener, cancel only closes. */
	public void showConfirmAndCancelDialog(Context context, int msgId, final MyAlertDialog.OnClickListener listener) {
		final MyAlertDialog dialog = new MyAlertDialog(context, R.style.myDialogActivity);
		dialog.setTitles(R.string.common_msg_title).setMessage(msgId).setNegativeButton(R.string.common_cancel, null)
				.setPositiveButton(R.string.common_confirm,
						new com.mm.android.direct.gdmsspad.widget.dialog.MyAlertDialog.OnClickListener() {
							@Override
							public void onClick(com.mm.android.direct.gdmsspad.widget.dialog.MyAlertDialog d, int id) {
								// The caller's listener receives the common-library dialog created
								// above, not the base-class dialog passed in as d.
								listener.onClick(dialog, id);
							}
						});
		dialog.show();
	}
}
