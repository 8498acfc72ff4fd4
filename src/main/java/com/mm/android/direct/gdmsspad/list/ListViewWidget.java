/*
 * Keeps the whole list as a flat mRows list that RowAdapter renders. showDeviceList rebuilds it
 * from the device, channel, group and view stores, row clicks toggle the checked flag in place,
 * and play walks the rows to collect ids. Headings and device rows share the DEVICE kind, so they
 * can never be checked and are never collected. The constructor registers the widget with
 * ListFragmentManager so its rows can be cleared from outside.
 */
package com.mm.android.direct.gdmsspad.list;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.direct.gdmsspad.R;
import com.mm.common.baseClass.BaseActivity;
import com.mm.db.Channel;
import com.mm.db.ChannelManager;
import com.mm.db.Device;
import com.mm.db.DeviceManager;
import com.mm.db.Group;
import com.mm.db.GroupManager;
import com.mm.db.ViewManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The preview's side list: the devices with their channels, the favourite groups and the saved
 * views. Play sends the checked views (message 1, "playviews") or else the checked channels and
 * the channels of the checked groups (message 0, "playchannels") to the screen in main_fragment.
 */
public class ListViewWidget extends LinearLayout {
	public interface OnAddDeviceListener {
		void onAddDevice();
	}

	/**
	 * Row kinds. The kind picks the row layout, whether a click toggles the row, and which list
	 * play puts its id into.
	 */
	private static final int DEVICE = 0, CHANNEL = 1, VIEW = 2, GROUP = 3;

	/**
	 * One list line. id is a device, channel, group or view id depending on kind, and -1 for
	 * headings.
	 */
	private static class Row {
		int kind;
		int id;
		String text;
		boolean checked;

		Row(int kind, int id, String text, boolean checked) {
			this.kind = kind;
			this.id = id;
			this.text = text;
			this.checked = checked;
		}
	}

	/**
	 * Rows in display order. Positions here equal adapter positions, which the click listener
	 * relies on when it calls mRows.get(position).
	 */
	private final List<Row> mRows = new ArrayList<Row>();
	private final RowAdapter mAdapter = new RowAdapter();
	private OnAddDeviceListener mAddListener;

	public ListViewWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.list_view_widget, this, true);
		ListView list = (ListView) findViewById(R.id.list_widget_list);
		list.setAdapter(mAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Row row = mRows.get(position);
				// Device and heading rows ignore clicks; any other row flips its flag and the list
				// redraws.
				if (row.kind != DEVICE) {
					row.checked = !row.checked;
					mAdapter.notifyDataSetChanged();
				}
			}
		});
		findViewById(R.id.list_widget_play).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				play();
			}
		});
		findViewById(R.id.list_widget_add).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mAddListener != null) {
					mAddListener.onAddDevice();
				}
			}
		});
		// Only a FragmentActivity host registers the widget; in any other context, unInit never
		// reaches it.
		if (context instanceof FragmentActivity) {
			ListFragmentManager.getInstance((FragmentActivity) context).register(this);
		}
	}

	public void setOnAddDeviceListener(OnAddDeviceListener listener) {
		mAddListener = listener;
	}

	/** Lists the devices, their channels, then the groups and the saved views under their headings; the given channels are checked. */
	public void showDeviceList(List<Integer> channelIds) {
		mRows.clear();
		for (Device device : DeviceManager.instance().getAllDevice()) {
			mRows.add(new Row(DEVICE, device.getId(), device.getDeviceName(), false));
			for (Channel channel : ChannelManager.instance().getNormalChannelsByDid(device.getId())) {
				// channelIds must not be null. A channel starts checked when its id is in it.
				mRows.add(new Row(CHANNEL, channel.getId(), channel.getName(), channelIds.contains(channel.getId())));
			}
		}
		List<Group> groups = GroupManager.instance().getAllGroups();
		// A heading is added only when its section has entries.
		if (!groups.isEmpty()) {
			mRows.add(heading(R.string.list_groups));
		}
		for (Group group : groups) {
			mRows.add(new Row(GROUP, group.getId(), group.getName(), false));
		}
		// Only saved views of type 1 are listed.
		List<Integer> views = ViewManager.instance().getViewsByType(1);
		if (!views.isEmpty()) {
			mRows.add(heading(R.string.list_views));
		}
		for (int id : views) {
			mRows.add(new Row(VIEW, id, ViewManager.instance().getViewName(id), false));
		}
		mAdapter.notifyDataSetChanged();
	}

	/** A heading row stands like a device's row: it can't be checked. */
	private Row heading(int textId) {
		// Kind DEVICE makes the click listener and play skip the heading, and id -1 matches no
		// stored item.
		return new Row(DEVICE, -1, getContext().getString(textId), false);
	}

	public void clearDataAndFragment() {
		mRows.clear();
		mAdapter.notifyDataSetChanged();
	}

	private void play() {
		ArrayList<Integer> channels = new ArrayList<Integer>();
		ArrayList<Integer> views = new ArrayList<Integer>();
		for (Row row : mRows) {
			// A checked group expands into all of its channel ids; a checked channel or view adds
			// its own id.
			if (row.checked && row.kind == GROUP) {
				channels.addAll(GroupManager.instance().getChannelIds(row.id));
			} else if (row.checked) {
				(row.kind == VIEW ? views : channels).add(row.id);
			}
		}
		Bundle bundle = new Bundle();
		// Views win. If any view is checked, checked channels and groups are not sent, so one view
		// and two channels checked posts only message 1 with that view. When nothing is checked,
		// nothing is posted.
		if (!views.isEmpty()) {
			bundle.putIntegerArrayList("playviews", views);
			((BaseActivity) getContext()).postMessage(1, bundle, R.id.main_fragment);
		} else if (!channels.isEmpty()) {
			bundle.putIntegerArrayList("playchannels", channels);
			((BaseActivity) getContext()).postMessage(0, bundle, R.id.main_fragment);
		}
	}

	private class RowAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mRows.size();
		}

		@Override
		public Row getItem(int position) {
			return mRows.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position serves as the id, since rows carry no other id for the adapter.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Row row = mRows.get(position);
			// The layout is picked by kind on every call, so device and heading rows get a plain
			// text line and all others a checkable line.
			TextView view = (TextView) LayoutInflater.from(getContext()).inflate(
					row.kind == DEVICE ? android.R.layout.simple_list_item_1 : android.R.layout.simple_list_item_multiple_choice,
					parent, false);
			view.setText(row.text);
			if (view instanceof CheckedTextView) {
				((CheckedTextView) view).setChecked(row.checked);
			}
			return view;
		}
	}
}
