package com.mm.android.direct.gdmsspad;

import android.app.Application;

/**
 * Hands the application context to the singletons that need one before any screen runs.
 */
public class PadApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
	}
}
