/*
 * Hands the application context to the database helper and the OEM module once, at process start,
 * before any activity or fragment uses them.
 */
package com.mm.android.direct.gdmsspad;

import android.app.Application;

import com.mm.buss.oem.OEMMoudle;
import com.mm.db.DBHelper;

/**
 * Hands the application context to the singletons that need one before any screen runs.
 */
public class PadApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		DBHelper.init(this);
		OEMMoudle.instance().init(this);
	}
}
