/*
 * Inflates a title bar of left button, title and right button into itself, and colours its
 * background by theme number. The right button's word is read once from the layout's android:text.
 * The left button's word is chosen from whichever icon it is given, so setting an icon also resets
 * the word. Screens pass a TitleClickListener, which is wrapped as the button's view listener.
 */
package com.mm.android.direct.gdmsspad.widget.devTitle;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.direct.gdmsspad.R;

/**
 * A screen's title bar: a left button, the title and a right button (id title_right). Themes 0
 * and 1 are the main and the sub pane, 2 and 3 a popup form. A button's icon stands beside its
 * word: the left one's Back or Close, the right one's the word that the layout gives the title.
 */
public class CommonTitle extends RelativeLayout {
	private final TextView mLeft;
	private final TextView mTitle;
	private final TextView mRight;
	/**
	 * Null when the layout gives no android:text; setRightIcon then leaves the right button
	 * without a word.
	 */
	private final CharSequence mRightWord;

	public CommonTitle(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.common_title, this, true);
		mLeft = (TextView) findViewById(R.id.title_left);
		mTitle = (TextView) findViewById(R.id.title_text);
		mRight = (TextView) findViewById(R.id.title_right);
		// Reads only android:text from this view's own attributes; the array is recycled once the
		// value is copied out.
		TypedArray word = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.text });
		mRightWord = word.getText(0);
		word.recycle();
		// Starts on theme 0 until a screen picks another.
		setTheme(0);
	}

	public void setTheme(int theme) {
		switch (theme) {
			case 1:
				setBackgroundResource(R.color.title_sub_bg);
				break;
			case 2:
			case 3:
				setBackgroundResource(R.color.title_popup_bg);
				break;
			// Theme 0 and any unlisted number get the main title colour.
			default:
				setBackgroundResource(R.color.title_bg);
				break;
		}
	}

	public void setTitleText(String text) {
		mTitle.setText(text);
	}

	public void setLeftVisibility(int visibility) {
		mLeft.setVisibility(visibility);
	}

	public void setRightVisibility(int visibility) {
		mRight.setVisibility(visibility);
	}

	/** The icon stands beside its word: Close beside the close icon, Back beside any other. */
	public void setLeftIcon(int resId) {
		// Only the close drawable gets the Close word; every other drawable id gets Back.
		setIcon(mLeft, getContext().getText(resId == R.drawable.common_title_close ? R.string.common_close
				: R.string.common_back), resId);
	}

	/** With a word in the layout (android:text), the icon stands beside that word. */
	public void setRightIcon(int resId) {
		setIcon(mRight, mRightWord, resId);
	}

	private static void setIcon(TextView button, CharSequence word, int resId) {
		button.setText(word);
		// The icon is placed left of the word, with no drawable on the other sides.
		button.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
	}

	public void setLeftListener(TitleClickListener listener) {
		setListener(mLeft, listener);
	}

	public void setRightListener(TitleClickListener listener) {
		setListener(mRight, listener);
	}

	private static void setListener(View button, final TitleClickListener listener) {
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClick(v);
			}
		});
	}
}
