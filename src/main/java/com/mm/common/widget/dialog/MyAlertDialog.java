/*
 * Subclass of the app dialog that adds a listener typed to itself; BaseFragment's confirm dialog
 * uses it.
 */
package com.mm.common.widget.dialog;

import android.content.Context;

/** The common library's name for the app's confirm/cancel dialog, with its own listener type. */
public class MyAlertDialog extends com.mm.android.direct.gdmsspad.widget.dialog.MyAlertDialog {

	public interface OnClickListener {
		void onClick(MyAlertDialog dialog, int which);
	}

	/**
	 * theme is a style resource, such as the R.style.myDialogActivity that BaseFragment passes.
	 */
	public MyAlertDialog(Context context, int theme) {
		super(context, theme);
	}
}
