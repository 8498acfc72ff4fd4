/*
 * Logs into a cloud account on a background thread, lists the returned devices as multi-select
 * rows, and adds the selected ones through DeviceModule. The worker hands its result to the UI
 * through mHandler as a LIST_READY message. handleMessege copies that list into mFound and builds
 * a new adapter whose item ids are positions in mFound. Adding maps each selected position back to
 * mFound, then posts message 27 toward main_fragment.
 */
package com.mm.android.direct.gdmsspad.deviceManager;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.mm.android.direct.gdmsspad.R;
import com.mm.android.direct.gdmsspad.adapter.CommonCheckAdapter;
import com.mm.android.direct.gdmsspad.utility.ErrorHelper;
import com.mm.android.direct.gdmsspad.widget.devTitle.CommonTitle;
import com.mm.android.direct.gdmsspad.widget.devTitle.TitleClickListener;
import com.mm.buss.device.DeviceModule;
import com.mm.buss.login.LoginModule;
import com.mm.common.baseClass.BaseFragment;
import com.mm.db.Device;

import java.util.ArrayList;
import java.util.List;

/**
 * Imports devices from a cloud account (P2P 0, Quick DDNS 1, the maker's DDNS 2): the account's devices
 * are listed, and the chosen ones are added with their channels.
 */
public class DeviceImportCloudFragment extends BaseFragment {
	private static final int LIST_READY = 1;

	/**
	 * Holds the devices of the last listing; its positions match the adapter's rows.
	 */
	private final List<Device> mFound = new ArrayList<Device>();
	private ListView mList;
	private CommonCheckAdapter mAdapter;

	@Override
	protected View onCreateChildView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View root = inflater.inflate(R.layout.device_import_cloud_layout, container, false);
		CommonTitle title = (CommonTitle) root.findViewById(R.id.common_title);
		// Only the theme is read from the arguments, with 0 as the default.
		title.setTheme(getArguments().getInt("titleTheme", 0));
		title.setTitleText(getString(R.string.cloud_import));
		title.setRightVisibility(View.INVISIBLE);
		title.setLeftIcon(R.drawable.common_title_back);
		title.setLeftListener(new TitleClickListener() {
			@Override
			public void onClick(View v) {
				getFragmentManager().popBackStack();
			}
		});
		mList = (ListView) root.findViewById(R.id.cloud_list);
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Each tap toggles that row alone, because the adapter is built in multi mode.
				mAdapter.changeItemSelect(position);
			}
		});
		root.findViewById(R.id.cloud_login).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both text fields are trimmed, and the account kind comes from the checked radio
				// button.
				findDevices(text(root, R.id.cloud_user), text(root, R.id.cloud_password),
						kind(((RadioGroup) root.findViewById(R.id.cloud_kind)).getCheckedRadioButtonId()));
			}
		});
		root.findViewById(R.id.cloud_add).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addChosen();
			}
		});
		return root;
	}

	private static String text(View root, int id) {
		return ((EditText) root.findViewById(id)).getText().toString().trim();
	}

	/**
	 * Any other id, including -1 when nothing is checked, falls back to P2P (0).
	 */
	private static int kind(int radioId) {
		if (radioId == R.id.cloud_kind_quick) {
			return 1;
		}
		return radioId == R.id.cloud_kind_maker ? 2 : 0;
	}

	private void findDevices(final String user, final String password, final int kind) {
		showProgressDialog(R.string.common_msg_connecting, false);
		new Thread() {
			@Override
			public void run() {
				List<Device> devices = new ArrayList<Device>();
				// Fills devices in place; any return other than 0 is shown as an error message.
				int ret = LoginModule.instance().getDeviceListByAccount(user, password, kind, devices);
				hindProgressDialog();
				if (ret != 0) {
					showToast(ErrorHelper.getError(ret, getActivity()));
					// On failure an empty list is still sent, so rows from an earlier login are
					// cleared rather than kept.
					devices.clear();
				}
				// The list travels to the handler as msg.obj.
				Message msg = mHandler.obtainMessage(LIST_READY, devices);
				mHandler.sendMessage(msg);
			}
		}.start();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void handleMessege(Message msg) {
		if (msg.what == LIST_READY) {
			mFound.clear();
			// Copied into mFound, so later changes to the worker's list do not reach the rows.
			mFound.addAll((List<Device>) msg.obj);
			List<CommonItem> items = new ArrayList<CommonItem>();
			for (int i = 0; i < mFound.size(); i++) {
				// Each item's id is its position in mFound.
				items.add(new CommonItem(i, mFound.get(i).getDeviceName()));
			}
			// A new adapter is built each time, which resets every selection.
			mAdapter = new CommonCheckAdapter(items, true, true, getActivity());
			mList.setAdapter(mAdapter);
		}
	}

	private void addChosen() {
		// Before any listing exists there is nothing to add.
		if (mAdapter == null) {
			return;
		}
		// getSeletedList returns positions in ascending order, so devices are added in list order.
		for (int position : mAdapter.getSeletedList()) {
			DeviceModule.instance().addDevice(mFound.get(position), getActivity());
		}
		// DeviceManagerFragment reloads its device list when it handles message 27.
		postToActivity(27, null, R.id.main_fragment);
	}
}
