/*
 * Keeps the display density the screens size themselves by; it stays 1 until init copies the
 * default display's density, for example 2.0 on a screen with twice the baseline pixels.
 */
package com.mm.android.direct.gdmsspad.utility;

import android.app.Activity;
import android.util.DisplayMetrics;

/** Screen figures the screens size themselves by. */
public class Configure {
	public static float screenDensity = 1;

	public static void init(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		screenDensity = metrics.density;
	}
}
