/*
 * Keeps one flag in the private "dss_config" preferences: false until setHasNoticedRePush runs.
 */
package com.mm.buss.push;

import android.content.Context;

/** Whether the user was asked, once since this version, to send the stored alarm push settings again. */
public class PushHelper {
	private static PushHelper sInstance;

	public static synchronized PushHelper instance() {
		if (sInstance == null) {
			sInstance = new PushHelper();
		}
		return sInstance;
	}

	public boolean isNoticeRePush(Context context) {
		// A missing flag means the user was not asked yet, so the first call on a fresh install
		// returns true.
		return !context.getSharedPreferences("dss_config", Context.MODE_PRIVATE).getBoolean("rePushNoticed", false);
	}

	public void setHasNoticedRePush(Context context) {
		// commit writes the flag before returning.
		context.getSharedPreferences("dss_config", Context.MODE_PRIVATE).edit().putBoolean("rePushNoticed", true).commit();
	}
}
