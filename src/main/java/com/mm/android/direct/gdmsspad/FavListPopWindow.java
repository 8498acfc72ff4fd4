/*
 * Builds a focusable popup that lists every group plus a field for a new group name. Either choice
 * adds mChannelId to that group, tells the listener, and closes the popup. mGroups is read once
 * when the window is built, so list positions index it directly, and groups added later appear
 * only in a newly built window. The dismiss listener runs on every close, including the close that
 * follows a choice.
 */
package com.mm.android.direct.gdmsspad;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.mm.db.Group;
import com.mm.db.GroupManager;

import java.util.ArrayList;
import java.util.List;

/** The favourite groups to add a channel to, or a new group of that name. */
public class FavListPopWindow {
	public interface FavListPopListener {
		void onDismiss();

		void onClick(Group group);
	}

	private final Activity mActivity;
	private final int mChannelId;
	private final PopupWindow mPopup;
	/**
	 * A snapshot taken at construction, in the same order as the list rows.
	 */
	private final List<Group> mGroups = GroupManager.instance().getAllGroups();
	private FavListPopListener mListener;

	public FavListPopWindow(Activity activity, int channelId) {
		mActivity = activity;
		mChannelId = channelId;
		final View content = View.inflate(activity, R.layout.fav_list_popup, null);
		List<String> names = new ArrayList<String>();
		for (Group group : mGroups) {
			names.add(group.getName());
		}
		ListView list = (ListView) content.findViewById(R.id.common_list);
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, names));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				add(mGroups.get(position));
			}
		});
		content.findViewById(R.id.fav_new_group).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String name = ((EditText) content.findViewById(R.id.fav_group_name)).getText().toString().trim();
				// A blank or all-space name creates nothing and leaves the popup open.
				if (!name.isEmpty()) {
					add(GroupManager.instance().addGroup(name));
				}
			}
		});
		mPopup = new PopupWindow(content);
		mPopup.setFocusable(true);
		mPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				if (mListener != null) {
					mListener.onDismiss();
				}
			}
		});
	}

	/**
	 * First stores the membership, then reports the group, then closes. Closing fires onDismiss,
	 * so a listener always gets onClick before onDismiss.
	 */
	private void add(Group group) {
		GroupManager.instance().addChannel(group.getId(), mChannelId);
		if (mListener != null) {
			mListener.onClick(group);
		}
		dismiss();
	}

	public void setFavListPopListener(FavListPopListener listener) {
		mListener = listener;
	}

	/** Opens the list of that size at (x, y) over the anchor; answers whether it opened. */
	public boolean showPopWindow(View anchor, int width, int height, int x, int y) {
		// Nothing is shown while the activity is finishing, and the caller gets false.
		if (mActivity.isFinishing()) {
			return false;
		}
		mPopup.setWidth(width);
		mPopup.setHeight(height);
		mPopup.showAtLocation(anchor, Gravity.CENTER, x, y);
		// Reports the popup's actual showing state instead of assuming success.
		return mPopup.isShowing();
	}

	public void dismiss() {
		// Does nothing when the popup is not showing.
		if (mPopup.isShowing()) {
			mPopup.dismiss();
		}
	}
}
