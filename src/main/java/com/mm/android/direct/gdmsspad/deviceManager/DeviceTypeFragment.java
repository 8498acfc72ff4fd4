/*
 * Shows the list of ways to add a device and opens the matching next screen in the right-hand
 * pane. onCreate reads the title theme from the arguments before the view exists, so initTitle can
 * style the header and content area when the view is built. Each entry except cloud goes through
 * goDeviceEdit, which passes the view's integer tag on as the device type. Cloud opens the cloud
 * import screen instead. Both paths reuse this fragment's argument bundle and go through
 * switchContent, so Back returns to this list.
 */
package com.mm.android.direct.gdmsspad.deviceManager;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mm.android.direct.gdmsspad.R;
import com.mm.android.direct.gdmsspad.config.OEMConfig;
import com.mm.common.baseClass.BaseFragment;
import com.mm.common.inject.InjectClickListener;
import com.mm.common.inject.InjectView;
import com.mm.controller.title.CommonTitle;
import com.mm.controller.title.TitleClickListener;
import com.mm.logic.utility.StringUtility;

public class DeviceTypeFragment extends BaseFragment {
	@InjectView(R.id.common_title)
	private CommonTitle mTitle;
	@InjectView(R.id.content_layout)
	private View mContentLayout;

	@InjectView(tag = 0, value = R.id.device_type_p2p)
	private View mP2PLayout;
	@InjectView(tag = 1, value = R.id.device_type_quick_ddns)
	private View mQuickLayout;
	@InjectView(tag = 2, value = R.id.device_type_dahua_ddns)
	private View mDahuaLayout;
	@InjectView(R.id.device_type_cloud)
	private View mCloudLayout;
	@InjectView(tag = 3, value = R.id.device_type_ip)
	private View mIPLayout;
	@InjectView(tag = 5, value = R.id.device_type_smart_config)
	private View mWifiLayout;

	private int mTitleTheme = 0;

	@InjectClickListener(id2 = R.id.device_type_p2p, id3 = R.id.device_type_quick_ddns, id4 = R.id.device_type_dahua_ddns, id5 = R.id.device_type_ip, value = R.id.device_type_smart_config)
	private void goDeviceEdit(View view) {
		// The view's tag must be an Integer or this cast throws. Going by the annotations above,
		// tapping the IP entry (tag 3) sends type 3 and the smart config entry sends 5.
		int deviceType = (Integer) view.getTag();

		BaseFragment editFragment = new DeviceEditFragment();
		// This is this fragment's own argument object, not a new one, so "type" and "editType" are
		// written into it as well. It must be non-null here.
		Bundle deviceEditArgs = getArguments();
		deviceEditArgs.putInt("type", deviceType);
		deviceEditArgs.putString("editType", "add");
		editFragment.setArguments(deviceEditArgs);
		switchContent(editFragment);
	}

	@InjectClickListener(R.id.device_type_cloud)
	private void goCloud(View view) {
		goCloudLogin();
	}

	private void goCloudLogin() {
		Fragment cloudfragment = new DeviceImportCloudFragment();
		Bundle cloudLoginArgs = getArguments();
		cloudfragment.setArguments(cloudLoginArgs);
		switchContent(cloudfragment);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initData();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = super.onCreateView(inflater, container,
				savedInstanceState);
		initViewElement(rootView);
		return rootView;
	}

	@Override
	protected View onCreateChildView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.device_type_list_layout,
				container, false);
	}

	private void initData() {
		Bundle args = getArguments();
		if (null != args) {
			// With no arguments, or no "titleTheme" key, the theme stays 0, which gives the
			// unbacked content in initTitle.
			mTitleTheme = args.getInt("titleTheme", 0);
		}
	}

	private void initViewElement(View view) {
		initTitle();

		// Only the exact string "false" removes the Dahua DDNS entry, and GONE also frees its
		// space in the list.
		if (OEMConfig.instance().getHasDahuaDDNS().equals("false")) {
			mDahuaLayout.setVisibility(View.GONE);
		}
	}

	private void initTitle() {
		mTitle.setTitleText(StringUtility.removeColon(getString(R.string.dev_type)));
		mTitle.setTheme(mTitleTheme);
		mTitle.setLeftVisibility(View.INVISIBLE);
		mTitle.setRightIcon(R.drawable.devicemanager_card_scanning);
		mTitle.setRightVisibility(View.VISIBLE);
		mTitle.setRightListener(new TitleClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), CaptureActivity.class);
				// Started from the parent fragment, so the result for request code 121 arrives in
				// the parent's onActivityResult, not in this fragment's.
				getParentFragment().startActivityForResult(intent, 121);
			}
		});

		// Themes 2 and 3 draw the popup form background and hide the scan icon set just above.
		// Themes 0 and 1 clear the background, and any other value leaves both as they are.
		switch (mTitleTheme) {
		case 0:
		case 1:
			mContentLayout.setBackgroundDrawable(null);
			break;
		case 2:
		case 3:
			mContentLayout.setBackgroundResource(R.drawable.common_popup_form_bg);
			mTitle.setRightVisibility(View.INVISIBLE);
			break;
		default:
			break;
		}

	}

	private void switchContent(Fragment fragment) {
		FragmentManager fm = getFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(R.id.right_fragment, fragment);
		ft.addToBackStack(DeviceTypeFragment.class.getName());
		// Allowing state loss keeps the commit from throwing if the host has already saved its
		// state, but then the switch can be lost on restore.
		ft.commitAllowingStateLoss();
	}

	@Override
	public void handleMessege(Message msg) {
	}
}
