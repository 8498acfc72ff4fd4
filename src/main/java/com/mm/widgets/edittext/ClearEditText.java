/*
 * The field is its own focus listener and text watcher, and both paths call showClear to put the
 * clear icon in the right compound slot. Outside code listens to focus through
 * setOnFocusChangeEXListener, because the field's own listener slot is taken.
 */
package com.mm.widgets.edittext;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.mm.android.direct.gdmsspad.R;

/**
 * A text field with a clear button at its right while it has focus and text. Focus changes are
 * also told to the OnFocusChangeEXListener.
 */
public class ClearEditText extends EditText implements View.OnFocusChangeListener, TextWatcher {

	public interface OnFocusChangeEXListener {
		void onFocusChangeEX(View v, boolean hasFocus);
	}

	private final Drawable mClear;
	private OnFocusChangeEXListener mFocusListener;

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		mClear = getResources().getDrawable(R.drawable.common_edit_clear);
		// Compound drawables need bounds before they can be drawn; the intrinsic size keeps the
		// icon's own size.
		mClear.setBounds(0, 0, mClear.getIntrinsicWidth(), mClear.getIntrinsicHeight());
		setOnFocusChangeListener(this);
		addTextChangedListener(this);
		showClear(false);
	}

	public void setOnFocusChangeEXListener(OnFocusChangeEXListener listener) {
		mFocusListener = listener;
	}

	private void showClear(boolean show) {
		// Keeps the current left drawable and leaves the top and bottom slots empty.
		setCompoundDrawables(getCompoundDrawables()[0], null, show ? mClear : null, null);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A set right slot means the icon is showing. The right padding includes the icon's width,
		// so an x past width minus that padding lands on it.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
				&& event.getX() > getWidth() - getTotalPaddingRight()) {
			setText("");
			return true;
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		showClear(hasFocus && length() > 0);
		if (mFocusListener != null) {
			mFocusListener.onFocusChangeEX(v, hasFocus);
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int count, int after) {
		showClear(hasFocus() && s.length() > 0);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
