/*
 * Draws SpinnerItem rows and takes each check state from the item itself. To change the marks,
 * callers update isChecked and refresh the list. multi only chooses between the single-choice and
 * multiple-choice row layouts.
 */
package com.mm.android.direct.gdmsspad.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import java.util.List;

/** The rows of a choice list, each checked when its item is. */
public class SpinnerAdapter extends BaseAdapter {
	private final List<SpinnerItem> mItems;
	private final boolean mMulti;
	private final Context mContext;

	public SpinnerAdapter(List<SpinnerItem> items, boolean multi, Context context) {
		mItems = items;
		mMulti = multi;
		mContext = context;
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public SpinnerItem getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Returns the item's id, not its position.
		return mItems.get(position).id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A reused row keeps the layout it was inflated with; its text and check state are set
		// again each time.
		CheckedTextView row = (CheckedTextView) (convertView != null ? convertView
				: LayoutInflater.from(mContext).inflate(mMulti ? android.R.layout.simple_list_item_multiple_choice
						: android.R.layout.simple_list_item_single_choice, parent, false));
		row.setText(mItems.get(position).title);
		row.setChecked(mItems.get(position).isChecked);
		return row;
	}
}
