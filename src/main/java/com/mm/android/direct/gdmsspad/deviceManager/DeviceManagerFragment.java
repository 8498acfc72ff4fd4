/*
 * Keeps the left device list in step with DeviceModule through reload, which runs at start and on
 * messages 27, 29 and LOGIC_SMART_STEP_THREE. The right pane holds one child at a time. showRight
 * clears the child back stack, adds the title theme to the arguments and replaces right_fragment.
 * closeRight (message 8) removes the child and clears the list's chosen row. Theme 2 hides the
 * list and opens the add screen at once.
 */
package com.mm.android.direct.gdmsspad.deviceManager;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.mm.android.direct.gdmsspad.R;
import com.mm.android.direct.gdmsspad.widget.devTitle.CommonTitle;
import com.mm.buss.device.DeviceModule;
import com.mm.common.baseClass.BaseFragment;
import com.mm.db.Device;
import com.mm.logic.Define;

import java.util.ArrayList;
import java.util.List;

/**
 * The device manager: the stored devices on the left, and on the right (right_fragment, with
 * spinner_fragment over it) the add, edit and device-card screens, its child fragments. Activity
 * results that its children asked for through it are passed on to the child in right_fragment; a
 * scanned device card (request 121) is added here.
 */
public class DeviceManagerFragment extends BaseFragment {
	private ListView mList;
	/**
	 * Row positions index this list, and reload replaces it.
	 */
	private List<Device> mDevices = new ArrayList<Device>();
	private int mTitleTheme;

	@Override
	protected View onCreateChildView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.device_manager_fragment, container, false);
		// Missing arguments mean theme 0.
		mTitleTheme = getArguments() == null ? 0 : getArguments().getInt("titleTheme", 0);
		CommonTitle title = (CommonTitle) root.findViewById(R.id.common_title);
		title.setTheme(mTitleTheme);
		title.setTitleText(getString(R.string.common_dev_list));
		title.setLeftVisibility(View.INVISIBLE);
		title.setRightVisibility(View.INVISIBLE);
		root.findViewById(R.id.device_add).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showRight(new DeviceTypeFragment(), new Bundle());
			}
		});
		root.findViewById(R.id.device_card).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showRight(new DeviceCardFragment(), new Bundle());
			}
		});
		mList = (ListView) root.findViewById(R.id.device_list);
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle args = new Bundle();
				args.putString("editType", "update");
				// The edit screen gets the id of the device at the tapped row.
				args.putInt("deviceId", mDevices.get(position).getId());
				showRight(new DeviceEditFragment(), args);
			}
		});
		// Runs only after mList is found, because reload sets its adapter.
		reload();
		if (mTitleTheme == 2) {
			// The add popup over the preview: the add form alone.
			root.findViewById(R.id.device_list_pane).setVisibility(View.GONE);
			showRight(new DeviceTypeFragment(), new Bundle());
		}
		return root;
	}

	private void reload() {
		mDevices = DeviceModule.instance().getAllDevice(0, getActivity());
		List<String> names = new ArrayList<String>();
		for (Device device : mDevices) {
			names.add(device.getDeviceName());
		}
		// The activated row layout marks the list's chosen row, which closeRight clears.
		mList.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_activated_1, names));
	}

	private void showRight(Fragment fragment, Bundle args) {
		// Every child gets the same theme, so the children of the add popup match it.
		args.putInt("titleTheme", mTitleTheme);
		fragment.setArguments(args);
		FragmentManager fm = getChildFragmentManager();
		// The whole child back stack is popped first, so screens pushed inside the old child
		// cannot return over the new one.
		fm.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		fm.beginTransaction().replace(R.id.right_fragment, fragment).commitAllowingStateLoss();
	}

	private void closeRight() {
		FragmentManager fm = getChildFragmentManager();
		fm.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		// Nothing is removed when the pane is already empty.
		Fragment right = fm.findFragmentById(R.id.right_fragment);
		if (right != null) {
			fm.beginTransaction().remove(right).commitAllowingStateLoss();
		}
		mList.clearChoices();
		mList.requestLayout();
	}

	@Override
	public void handleMessege(Message msg) {
		switch (msg.what) {
			case 8:
				closeRight();
				break;
			case 27:
			case 29:
			case Define.EventId.LOGIC_SMART_STEP_THREE:
				reload();
				break;
			default:
				break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both codes must match: 121 is the scan request and 101 is CaptureActivity's success
		// code. A cancelled scan falls through, and since 121 is not forwarded, nothing handles
		// it.
		if (requestCode == 121 && resultCode == 101) {
			// A scanned device card: its devices are added and the list reloads.
			for (Device device : DeviceModule.instance().parseQRCodeString(data.getStringExtra("request"))) {
				DeviceModule.instance().addDevice(device, getActivity());
			}
			reload();
			return;
		}
		// A result that arrives after the right child was closed finds no fragment and is dropped.
		Fragment right = getChildFragmentManager().findFragmentById(R.id.right_fragment);
		if (right != null && (requestCode == 101 || requestCode == 123)) {
			right.onActivityResult(requestCode, resultCode, data);
		}
	}
}
