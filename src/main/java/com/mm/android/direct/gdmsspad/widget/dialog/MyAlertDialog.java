/*
 * Shows a dialog built from the my_alert_dialog layout. Its setters return the dialog itself, so
 * calls can be chained. Each button setter fills and shows one of two fixed buttons, wiring it to
 * close the dialog and then tell the given listener which button was pressed.
 */
package com.mm.android.direct.gdmsspad.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mm.android.direct.gdmsspad.R;

/**
 * The app's confirm/cancel dialog: a title, a message and up to two buttons. A button's listener
 * gets the dialog and the button's view id; the dialog closes after it.
 */
public class MyAlertDialog extends Dialog {

	public interface OnClickListener {
		void onClick(MyAlertDialog dialog, int buttonId);
	}

	private final TextView mTitle;
	private final TextView mMessage;

	public MyAlertDialog(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.my_alert_dialog);
		mTitle = (TextView) findViewById(R.id.dialog_title);
		mMessage = (TextView) findViewById(R.id.dialog_message);
	}

	public MyAlertDialog setTitles(int resId) {
		mTitle.setText(resId);
		return this;
	}

	public MyAlertDialog setMessage(int resId) {
		mMessage.setText(resId);
		return this;
	}

	/**
	 * Wraps setCancelable so that it can sit in a chain of setters.
	 */
	public MyAlertDialog setCancelableEx(boolean cancelable) {
		setCancelable(cancelable);
		return this;
	}

	public MyAlertDialog setPositiveButton(int textId, OnClickListener listener) {
		return setButton(R.id.dialog_positive, textId, listener);
	}

	public MyAlertDialog setNegativeButton(int textId, OnClickListener listener) {
		return setButton(R.id.dialog_negative, textId, listener);
	}

	/**
	 * id is dialog_positive or dialog_negative; it is both the button looked up and the value
	 * handed to the listener.
	 */
	private MyAlertDialog setButton(final int id, int textId, final OnClickListener listener) {
		Button button = (Button) findViewById(id);
		button.setText(textId);
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissing first means the listener runs with the dialog already closing, so it
				// can open another dialog; with a null listener the button only closes it.
				dismiss();
				if (listener != null) {
					listener.onClick(MyAlertDialog.this, id);
				}
			}
		});
		return this;
	}
}
