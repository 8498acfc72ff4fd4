/*
 * Backs a list of CommonItem rows with a parallel boolean array that holds the selection. The
 * array is sized once from the item list, so that list must not change size afterwards. Every
 * change to the selection calls notifyDataSetChanged so that getView redraws the checks.
 */
package com.mm.android.direct.gdmsspad.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.mm.android.direct.gdmsspad.deviceManager.CommonItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of names with check marks. With multi, each row is selected on its own; otherwise a
 * selection clears the others. showCheck shows the check marks.
 */
public class CommonCheckAdapter extends BaseAdapter {
	private final List<CommonItem> mItems;
	private final boolean mMulti;
	private final boolean mShowCheck;
	private final Context mContext;
	/**
	 * Entry i holds the selection of mItems.get(i).
	 */
	private final boolean[] mSelected;

	public CommonCheckAdapter(List<CommonItem> items, boolean multi, boolean showCheck, Context context) {
		mItems = items;
		mMulti = multi;
		mShowCheck = showCheck;
		mContext = context;
		mSelected = new boolean[items.size()];
	}

	public void changeItemSelect(int position) {
		// The new value is taken before any clearing. In single mode a tap on the selected row
		// deselects it, and a tap on another row moves the selection; for example, [F,T,F] tapped
		// at 0 becomes [T,F,F].
		boolean selected = !mSelected[position];
		if (!mMulti) {
			changeAllSelect(false);
		}
		mSelected[position] = selected;
		notifyDataSetChanged();
	}

	public void changeAllSelect(boolean selected) {
		for (int i = 0; i < mSelected.length; i++) {
			mSelected[i] = selected;
		}
		notifyDataSetChanged();
	}

	/**
	 * An empty list counts as all selected.
	 */
	public boolean isAllSelected() {
		for (boolean selected : mSelected) {
			if (!selected) {
				return false;
			}
		}
		return true;
	}

	/** The selected positions, in order. */
	public List<Integer> getSeletedList() {
		List<Integer> positions = new ArrayList<Integer>();
		for (int i = 0; i < mSelected.length; i++) {
			if (mSelected[i]) {
				positions.add(i);
			}
		}
		return positions;
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public CommonItem getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are the items' own ids, not their positions.
		return mItems.get(position).id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are reused through convertView, so text, check state and mark are all set again on
		// every call.
		CheckedTextView row = (CheckedTextView) (convertView != null ? convertView
				: LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_multiple_choice, parent, false));
		row.setText(mItems.get(position).name);
		row.setChecked(mSelected[position]);
		// With showCheck the row keeps its current mark drawable; otherwise the mark is cleared.
		row.setCheckMarkDrawable(mShowCheck ? row.getCheckMarkDrawable() : null);
		return row;
	}
}
