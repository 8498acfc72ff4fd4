/*
 * Asks Environment for the external storage root and returns its path, for building file paths
 * under it.
 */
package com.mm.logic.utility;

import android.os.Environment;

public class SDCardUtil {
	/** The external storage folder, without a trailing slash. */
	public static String getSDCardPath() {
		return Environment.getExternalStorageDirectory().getPath();
	}
}
