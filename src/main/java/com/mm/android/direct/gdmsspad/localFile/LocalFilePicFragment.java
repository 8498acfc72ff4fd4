/*
 * Shows both file lists in one ListView backed by mNames. onCreateChildView fills it from the
 * cached lists. onResume starts two QueryFilesTask rescans when the static flag is set, and each
 * finished rescan calls onQueryFiles, which swaps in that type's list and rebuilds the names. show
 * always lists the snapshots first, then the videos.
 */
package com.mm.android.direct.gdmsspad.localFile;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.mm.android.direct.gdmsspad.R;
import com.mm.android.direct.gdmsspad.localFile.task.QueryFilesTask;
import com.mm.common.baseClass.BaseFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The local files screen: the snapshots and the recordings, read again when mIsNeedRefresh is set. */
public class LocalFilePicFragment extends BaseFragment implements QueryFilesTask.OnQueryFilesListener {
	/** Set when a new file was saved; the list is read again when it shows. */
	public static boolean mIsNeedRefresh = true;

	/**
	 * Backing list of the adapter, so it is cleared and refilled in place and never replaced.
	 */
	private final List<String> mNames = new ArrayList<String>();
	private List<File> mSnapshots = new ArrayList<File>();
	private List<File> mVideos = new ArrayList<File>();
	private ArrayAdapter<String> mAdapter;

	@Override
	protected View onCreateChildView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.local_file_fragment, container, false);
		mAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, mNames);
		((ListView) root.findViewById(R.id.common_list)).setAdapter(mAdapter);
		// Cached lists give an immediate display; on a first read, getFiles scans the folder on
		// the main thread.
		mSnapshots = LocalFileManager.get(getActivity()).getFiles("snapshot");
		mVideos = LocalFileManager.get(getActivity()).getFiles("video");
		show();
		return root;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mIsNeedRefresh) {
			// Cleared before the scans start, so a second resume does not start them again.
			// Because it starts true, the first resume always rescans.
			mIsNeedRefresh = false;
			new QueryFilesTask(LocalFileManager.get(getActivity()), "snapshot", this).execute();
			new QueryFilesTask(LocalFileManager.get(getActivity()), "video", this).execute();
		}
	}

	@Override
	public void onQueryFiles(String type, List<File> files) {
		// Any type other than "video" is taken as snapshots.
		if ("video".equals(type)) {
			mVideos = files;
		} else {
			mSnapshots = files;
		}
		show();
	}

	private void show() {
		// Each name gets the localized kind as a prefix; a snapshot a.jpg shows as the snapshot
		// label followed by ": a.jpg".
		mNames.clear();
		for (File file : mSnapshots) {
			mNames.add(getString(R.string.local_file_snapshot) + ": " + file.getName());
		}
		for (File file : mVideos) {
			mNames.add(getString(R.string.local_file_video) + ": " + file.getName());
		}
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void handleMessege(Message msg) {
	}
}
