/*
 * Thin subclass that exposes the app's title bar in the controller package, with only the
 * inflation constructor.
 */
package com.mm.controller.title;

import android.content.Context;
import android.util.AttributeSet;

/** The controller library's name for the app's title bar. */
public class CommonTitle extends com.mm.android.direct.gdmsspad.widget.devTitle.CommonTitle {
	public CommonTitle(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
