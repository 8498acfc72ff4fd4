/*
 * Builds, in code and without a layout file, a vertical panel of four labelled seek bars
 * (brightness, contrast, hue and saturation, top to bottom) followed by a reset button. Each bar
 * forwards its touch and progress events to one shared listener, tagged with its number 1 to 4.
 * The button tells a separate reset listener. Either listener may be left unset, and its events
 * are then dropped.
 */
package com.mm.android.direct.gdmsspad.widget.contrast;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mm.android.direct.gdmsspad.R;

/**
 * Four seek bars for a picture's brightness, contrast, hue and saturation (told as 1 to 4), and a
 * reset button.
 */
public class Contrast extends LinearLayout {
	/**
	 * In all three methods the first argument is the bar's number 1 to 4, whatever the parameter
	 * is named.
	 */
	public interface OnSeekChangeListener {
		void onStartTrackingTouch(int viewId, SeekBar seekbar);

		/** choosen: 1 brightness, 2 contrast, 3 hue, 4 saturation. */
		void onStopTrackingTouch(int choosen, SeekBar seekbar);

		void onProgressChanged(int viewId, SeekBar seekbar, int progress, boolean fromUser);
	}

	public interface OnResetListener {
		void onReset();
	}

	private static final int[] LABELS = { R.string.color_brightness, R.string.color_contrast, R.string.color_hue,
			R.string.color_saturation };

	/**
	 * Index i holds the bar whose events carry number i + 1, in the order of LABELS.
	 */
	private final SeekBar[] mBars = new SeekBar[4];
	private OnSeekChangeListener mSeekListener;
	private OnResetListener mResetListener;

	public Contrast(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		for (int i = 0; i < mBars.length; i++) {
			TextView label = new TextView(context);
			label.setText(LABELS[i]);
			addView(label);
			// Copied into a final local on each pass so each inner listener reports its own bar;
			// for i = 2 it reports 3, hue.
			final int choosen = i + 1;
			mBars[i] = new SeekBar(context);
			// Progress runs 0 to 100, so values given to setCurState are expected in that range.
			mBars[i].setMax(100);
			mBars[i].setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
					if (mSeekListener != null) {
						mSeekListener.onStartTrackingTouch(choosen, seekBar);
					}
				}

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					if (mSeekListener != null) {
						mSeekListener.onStopTrackingTouch(choosen, seekBar);
					}
				}

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					if (mSeekListener != null) {
						mSeekListener.onProgressChanged(choosen, seekBar, progress, fromUser);
					}
				}
			});
			addView(mBars[i]);
		}
		Button reset = new Button(context);
		reset.setText(R.string.color_reset);
		reset.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mResetListener != null) {
					mResetListener.onReset();
				}
			}
		});
		addView(reset);
	}

	/** The screen the bars belong to: the bars need nothing of it. */
	public void setParentView(View parent) {
	}

	/**
	 * Arguments map to the bars in order. setProgress fires onProgressChanged with fromUser false
	 * whenever a value changes, so the shared listener hears these too.
	 */
	public void setCurState(int brightness, int contrast, int hue, int saturation) {
		int[] values = { brightness, contrast, hue, saturation };
		for (int i = 0; i < mBars.length; i++) {
			mBars[i].setProgress(values[i]);
		}
	}

	public void setOnSeekChangeListener(OnSeekChangeListener listener) {
		mSeekListener = listener;
	}

	public void setOnResetListener(OnResetListener listener) {
		mResetListener = listener;
	}
}
