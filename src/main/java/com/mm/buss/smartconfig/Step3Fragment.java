/*
 * Last step of the smart-config flow: it takes the device and a title theme from the fragment
 * arguments, shows the step-three layout and tells the activity that step three is showing.
 * Pressing start preview logs in on a background thread and asks the device for its upgrade state.
 * It then either shows a confirm-only upgrade notice or goes straight on. goPriview logs the
 * device out and asks the activity to open password change for admin/admin credentials, or else to
 * start preview with the device's normal channel ids.
 */
package com.mm.buss.smartconfig;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.SDKDEV_UPGRADE_STATE_INFO;
import com.mm.Component.Login.LoginHandle;
import com.mm.buss.login.LoginModule;
import com.mm.common.baseClass.BaseFragment;
import com.mm.db.Channel;
import com.mm.db.ChannelManager;
import com.mm.db.Device;
import com.mm.logic.Define;
import com.mm.logic.R;
import com.mm.logic.utility.ErrorHelper;

import java.util.ArrayList;
import java.util.List;

public class Step3Fragment extends BaseFragment implements View.OnClickListener {
	
	/**
	 * Set only from the device argument; while it is null the preview button does nothing.
	 */
	private Device mDevice;
	/**
	 * Themes 2 and 3 select the dialog-style layout.
	 */
	private int mTitleTheme = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The default layout is inflated first and replaced for themes 2 and 3, so the click
		// listener is bound to whichever view is returned.
		View root = inflater.inflate(R.layout.smartconfig_step3, container, false);
		switch (mTitleTheme) {
			case 2:
			case 3:
				root = inflater.inflate(R.layout.smartconfig_step3_dialog, container, false);
				break;
			default:
				break;
		}
		getViewElement(root);
		return root;
	}
	
	@Override
	protected View onCreateChildView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		return null;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		postToActivity(Define.EventId.LOGIC_SMART_STEP_THREE, null, R.id.main_fragment);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.start_preview) {
			startPreview();
		}
	}

	private void getViewElement(View root) {
		root.findViewById(R.id.start_preview).setOnClickListener(this);
	}

	private void initData() {
		// Read in onCreate so the theme is known before onCreateView chooses a layout.
		Bundle bundle = getArguments();
		if (bundle != null) {
			mDevice = (Device) bundle.getSerializable("device");
			mTitleTheme = bundle.getInt("titleTheme", 0);
		}
	}

	/**
	 * 登录设备并查询升级状态，需要升级时先提示再进入预览
	 */
	private void startPreview() {
		if (mDevice != null) {
			showProgressDialog(R.string.common_msg_connecting, false);
			// Login and the device query block, so they run off the UI thread. The notice dialog
			// reaches the UI through runOnUiThread in showUpdateDialog.
			new Thread() {
				@Override
				public void run() {

					LoginHandle loginHandle = LoginModule.instance().getLoginHandle(mDevice);

					if (loginHandle.handle != 0) {
						// 查询设备升级状态 (the session stays until goPriview logs out)
						SDKDEV_UPGRADE_STATE_INFO statueInfo = new SDKDEV_UPGRADE_STATE_INFO();
						boolean sucess = INetSDK.QueryDevState(loginHandle.handle, 89, statueInfo, 1000);
						Log.d("Step3Fragment", "queryDevState result = " + sucess);
						// State 1 shows the regular upgrade notice and states 2 and 3 the
						// emergency one. State 0 and any other value go straight to preview, while
						// a notice delays goPriview until the user confirms.
						switch (statueInfo.nState) {
							case 1:
								showUpdateDialog(R.string.common_msg_regular_upgrade);
								break;
							case 2:
								showUpdateDialog(R.string.common_msg_emergency_upgrade);
								break;
							case 3:
								showUpdateDialog(R.string.common_msg_emergency_upgrade);
								break;
							case 0:
							default:
								goPriview();
								break;
						}

						// Runs right after the notice is posted, so the progress dialog closes
						// while the notice waits for the user.
						hindProgressDialog();
					} else {
						// A zero handle turns the login error code into a message for the user.
						showToast(ErrorHelper.getError(loginHandle.errorCode,
								getActivity()));
						hindProgressDialog();
					}
				}
			}.start();
		}

	}

	/**
	 * 密码为admin跳入修改密码， 否则开始预览
	 */
	private void goPriview() {
		String userName = mDevice.getUserName();
		String passWord = mDevice.getPassWord();
		// The session from startPreview is closed before either branch, whatever the credentials
		// are.
		LoginModule.instance().logOut(mDevice.getId());
		// Only the exact pair admin/admin leads to password change, sending the device and its id
		// to the activity.
		if ("admin".equals(userName) && "admin".equals(passWord)) {
			showToast(R.string.password_change);
			showProgressDialog(R.string.common_msg_connecting, true);
			Bundle data = new Bundle();
			data.putSerializable("device", mDevice);
			data.putInt("device_id", mDevice.getId());
			postToActivity(Define.EventId.LOGIC_STRAT_CHANGE_PASSWROD, data, 0);
		} else {
			ArrayList<Integer> channelIds = new ArrayList<Integer>();
			// Only normal channels are collected, and their ids go to the activity in list order.
			List<Channel> channels = ChannelManager.instance().getNormalChannelsByDid(mDevice.getId());
			for (Channel channel : channels) {
				channelIds.add(channel.getId());
			}
			Bundle data = new Bundle();
			data.putIntegerArrayList("channelIds", channelIds);
			postToActivity(Define.EventId.LOGIC_STRAT_PREVIEW, data, 0);
		}
	}
	
	private void showUpdateDialog(final int stringID){
		
		this.getActivity().runOnUiThread(new Runnable(){

			@Override
			public void run() {
				// It cannot be cancelled and has only a confirm button, so confirming, which
				// continues to preview, is the only way out.
				AlertDialog.Builder b = new AlertDialog.Builder(Step3Fragment.this.getActivity());
				b.setMessage(stringID)
				.setTitle(R.string.common_msg_title)
				.setCancelable(false)
				.setPositiveButton(R.string.common_confirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						goPriview();
						dialog.dismiss();
					}
				});
				b.show();
			}
			
		});
		
	}

	@Override
	public void handleMessege(Message msg) {

	}

}
