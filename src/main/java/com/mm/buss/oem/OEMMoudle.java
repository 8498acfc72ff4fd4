/*
 * Loads key/value settings from the app's assets into one shared Properties object and answers
 * lookups by key. Call instance() and then init(Context) once before reading anything; until then,
 * and for any key the file lacks, every getter returns an empty string rather than null.
 */
package com.mm.buss.oem;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The OEM settings shipped with the app (assets/oem.properties): which software version marks a
 * device as this software's, the default channel name, and what the brand offers.
 */
public class OEMMoudle {
	private static OEMMoudle sInstance;
	private final Properties mSettings = new Properties();

	public static synchronized OEMMoudle instance() {
		if (sInstance == null) {
			sInstance = new OEMMoudle();
		}
		return sInstance;
	}

	/** Reads the settings file; the application calls it before any screen runs. */
	public void init(Context context) {
		try (InputStream in = context.getAssets().open("oem.properties")) {
			mSettings.load(in);
		} catch (IOException e) {
			throw new IllegalStateException("assets/oem.properties is missing", e);
		}
	}

	public String getValue(String key) {
		// The empty default means callers never get null, so a missing key and a key set to
		// nothing look the same.
		return mSettings.getProperty(key, "");
	}

	public String getIdentifier() {
		return getValue("identifier");
	}

	public String getIsIdentifier() {
		return getValue("isIdentifier");
	}

	public String getDefaultChnName() {
		return getValue("defaultChnName");
	}
}
