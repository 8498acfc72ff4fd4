/*
 * Lets a screen hear title-bar button taps, given the tapped view.
 */
package com.mm.android.direct.gdmsspad.widget.devTitle;

import android.view.View;

/** Told when a title button is clicked. */
public interface TitleClickListener {
	void onClick(View v);
}
