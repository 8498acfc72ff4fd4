/*
 * Wraps the given config preferences and reads each setting, falling back to its default when the
 * key is absent; nothing here writes.
 */
package com.mm.android.direct.gdmsspad.localSetting;

import android.content.SharedPreferences;

/** The app's local settings, read from its preferences with their defaults. */
public class LocalSettingManager {
	private final SharedPreferences mConfig;

	private LocalSettingManager(SharedPreferences config) {
		mConfig = config;
	}

	public static LocalSettingManager instance(SharedPreferences config, SharedPreferences password) {
		// Every call builds a new wrapper over config.
		return new LocalSettingManager(config);
	}

	/** 0: a snapshot is taken once. */
	public int getCaptureMode() {
		return mConfig.getInt("captureMode", 0);
	}

	/** The PTZ speed, 1 to 8. */
	public int getPTZStep() {
		return mConfig.getInt("ptzStep", 5);
	}

	/** The instant replay length: n gives 5 * (n + 1) seconds; 2 is 15 seconds. */
	public int getRealTime() {
		return mConfig.getInt("realTime", 2);
	}
}
