/*
 * Runs one confirm-or-cancel dialog whose behaviour depends on the "type" extra. That value is
 * read once into mType and used again when the user confirms. Cancel always answers
 * RESULT_CANCELED, and touches outside the dialog do not close it.
 */
package com.mm.android.direct.gdmsspad;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

/**
 * A small input dialog. Type 8 asks for the app password and answers RESULT_OK only when it
 * equals the "password" extra; type 1 asks a view's name and answers it as "viewname".
 */
public class DialogActivity extends Activity {
	private static final int TYPE_VIEW_NAME = 1;
	private static final int TYPE_PASSWORD = 8;

	private int mType;
	private EditText mEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_activity);
		setFinishOnTouchOutside(false);
		// Any other type, including the default 0, keeps the layout's own title and answers plain
		// RESULT_OK on confirm.
		mType = getIntent().getIntExtra("type", 0);
		mEdit = (EditText) findViewById(R.id.dialog_edit);
		TextView title = (TextView) findViewById(R.id.dialog_title);
		if (mType == TYPE_PASSWORD) {
			title.setText(R.string.password_input_tip);
			mEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		} else if (mType == TYPE_VIEW_NAME) {
			title.setText(R.string.view_name_tip);
		}
		findViewById(R.id.dialog_positive).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onConfirm();
			}
		});
		findViewById(R.id.dialog_negative).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
	}

	private void onConfirm() {
		String text = mEdit.getText().toString();
		if (mType == TYPE_PASSWORD) {
			// The typed text is compared as entered, without trimming. A missing "password" extra
			// never matches because equals(null) is false, so the dialog stays open showing the
			// error.
			if (!text.equals(getIntent().getStringExtra("password"))) {
				mEdit.setError(getString(R.string.password_error));
				return;
			}
		}
		if (mType == TYPE_VIEW_NAME) {
			// A name made only of spaces is refused. An accepted name is answered trimmed, so "
			// Lobby " becomes "Lobby".
			if (text.trim().isEmpty()) {
				mEdit.setError(getString(R.string.view_name_tip));
				return;
			}
			setResult(RESULT_OK, new Intent().putExtra("viewname", text.trim()));
		} else {
			// Reached after a matching password or for any type other than the view name.
			setResult(RESULT_OK);
		}
		finish();
	}
}
