/*
 * execute runs LocalFileManager.query for the type on a background thread, which also refreshes
 * the manager's cache. onPostExecute then passes the resulting list with its type to the listener
 * on the main thread.
 */
package com.mm.android.direct.gdmsspad.localFile.task;

import android.os.AsyncTask;

import com.mm.android.direct.gdmsspad.localFile.LocalFileManager;

import java.io.File;
import java.util.List;

/** Reads the local files of a type ("snapshot" or "video") again off the main thread. */
public class QueryFilesTask extends AsyncTask<String, Integer, List<File>> {
	public interface OnQueryFilesListener {
		void onQueryFiles(String type, List<File> files);
	}

	private final LocalFileManager mManager;
	private final String mType;
	private final OnQueryFilesListener mListener;

	public QueryFilesTask(LocalFileManager manager, String type, OnQueryFilesListener listener) {
		mManager = manager;
		mType = type;
		mListener = listener;
	}

	@Override
	protected List<File> doInBackground(String... params) {
		// The execute parameters are not read; the type comes from the constructor.
		return mManager.query(mType);
	}

	@Override
	protected void onPostExecute(List<File> files) {
		// With a null listener, the task only refreshes the cache.
		if (mListener != null) {
			mListener.onQueryFiles(mType, files);
		}
	}
}
