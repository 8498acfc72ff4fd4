/*
 * Keeps one process-wide cache of file lists keyed by type. query rescans the type's folder under
 * the SD card path and replaces the cached list, while getFiles returns the cached list and scans
 * only the first time. Both methods are synchronized, so a background rescan and a main-thread
 * read never interleave on the map.
 */
package com.mm.android.direct.gdmsspad.localFile;

import android.content.Context;

import com.mm.logic.Define;
import com.mm.logic.utility.SDCardUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The local files: snapshots ("snapshot") and recordings ("video") in their folders, newest first. */
public class LocalFileManager {
	private static LocalFileManager sInstance;
	/**
	 * Maps a type to its last scanned list; a type is absent until its first query.
	 */
	private final Map<String, List<File>> mFiles = new HashMap<String, List<File>>();

	public static synchronized LocalFileManager get(Context context) {
		if (sInstance == null) {
			sInstance = new LocalFileManager();
		}
		return sInstance;
	}

	private static File getFolder(String type) {
		// Any type other than "video" maps to the snapshot folder.
		return new File(SDCardUtil.getSDCardPath() + "/"
				+ ("video".equals(type) ? Define.FilePathDefine.VIDEO : Define.FilePathDefine.SNAPSHOT));
	}

	/** Reads the folder of the type again. */
	public synchronized List<File> query(String type) {
		File[] found = getFolder(type).listFiles();
		List<File> files = new ArrayList<File>();
		// listFiles returns null when the folder is missing or unreadable; that case yields an
		// empty list.
		if (found != null) {
			for (File file : found) {
				if (file.isFile() && !file.isHidden()) {
					files.add(file);
				}
			}
		}
		Collections.sort(files, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				// The arguments are reversed to put the newest first: times 200 and 100 place the
				// 200 file ahead.
				return Long.compare(b.lastModified(), a.lastModified());
			}
		});
		mFiles.put(type, files);
		return files;
	}

	/** The files of the type as last read. */
	public synchronized List<File> getFiles(String type) {
		List<File> files = mFiles.get(type);
		return files != null ? files : query(type);
	}
}
