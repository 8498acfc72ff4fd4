/*
 * createInstance attaches the adapter, and the caller sets getBundleByParams as the arguments;
 * onCreateChildView builds the title and list from both. A tap marks only the tapped item checked
 * in the adapter, sends the position to right_fragment under the request code, and pops this list
 * off the back stack.
 */
package com.mm.android.direct.gdmsspad.push;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mm.android.direct.gdmsspad.R;
import com.mm.android.direct.gdmsspad.adapter.SpinnerAdapter;
import com.mm.android.direct.gdmsspad.widget.devTitle.CommonTitle;
import com.mm.android.direct.gdmsspad.widget.devTitle.TitleClickListener;
import com.mm.common.baseClass.BaseFragment;

/**
 * A choice list shown over the form in right_fragment. A single choice is sent back to that form
 * as a message whose what is the request code, with "position", and the list closes.
 */
public class CommonSpinnerFragment extends BaseFragment {
	/**
	 * Set only through createInstance and not kept in the arguments.
	 */
	private SpinnerAdapter mAdapter;

	public static CommonSpinnerFragment createInstance(SpinnerAdapter adapter) {
		CommonSpinnerFragment fragment = new CommonSpinnerFragment();
		fragment.mAdapter = adapter;
		return fragment;
	}

	/**
	 * Builds the arguments this fragment reads: the title, the "multi" flag, and the request code
	 * that becomes the reply's message id.
	 */
	public static Bundle getBundleByParams(String title, boolean multi, int requestCode) {
		Bundle bundle = new Bundle();
		bundle.putString("title", title);
		bundle.putBoolean("multi", multi);
		bundle.putInt("requestCode", requestCode);
		return bundle;
	}

	@Override
	protected View onCreateChildView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.common_spinner_fragment, container, false);
		final Bundle args = getArguments();
		CommonTitle title = (CommonTitle) root.findViewById(R.id.common_title);
		// The theme is optional and defaults to 0; getBundleByParams does not set it.
		title.setTheme(args.getInt("titleTheme", 0));
		title.setTitleText(args.getString("title"));
		title.setRightVisibility(View.INVISIBLE);
		title.setLeftListener(new TitleClickListener() {
			@Override
			public void onClick(View v) {
				getFragmentManager().popBackStack();
			}
		});
		ListView list = (ListView) root.findViewById(R.id.common_list);
		list.setAdapter(mAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				for (int i = 0; i < mAdapter.getCount(); i++) {
					// Clears every other item so exactly one stays checked; tapping item 2 of 4
					// leaves only item 2 checked.
					mAdapter.getItem(i).isChecked = i == position;
				}
				Bundle data = new Bundle();
				data.putInt("position", position);
				// The request code serves as the message what, so a form can tell replies from
				// several lists apart.
				sendToActivity(args.getInt("requestCode"), data, R.id.right_fragment);
				// Popped after sending, so the form is back on top when it handles the reply.
				getFragmentManager().popBackStack();
			}
		});
		return root;
	}

	@Override
	public void handleMessege(Message msg) {
	}
}
