/*
 * Keeps the live-guide flag in the private "dss_config" preferences file. Each instance call wraps
 * a new handle on that same file, so all state lives only in the preferences.
 */
package com.mm.android.direct.gdmsspad;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

/** Remembers which guides the user has seen. */
public class GuindManager {
	private final SharedPreferences mPrefs;

	private GuindManager(Activity activity) {
		mPrefs = activity.getSharedPreferences("dss_config", Context.MODE_PRIVATE);
	}

	public static GuindManager instance(Activity activity) {
		return new GuindManager(activity);
	}

	public boolean isLiveGuideShown() {
		return mPrefs.getBoolean("liveGuideShown", false);
	}

	public void setLiveGuideShown() {
		// commit writes synchronously, so a following isLiveGuideShown call already sees true.
		mPrefs.edit().putBoolean("liveGuideShown", true).commit();
	}
}
