/*
 * Runs the smart config step. onCreateChildView reads the device from the arguments and the SSID
 * of the Wi-Fi the tablet is on, and the start button passes the typed password to start. start
 * talks to the device on a worker thread and, on success, stores the device and posts
 * LOGIC_SMART_STEP_THREE to this fragment's handler. handleMessege then swaps in the next step on
 * the main thread. mDevice and mSsid are shared by both threads and are set before start can run.
 */
package com.mm.android.direct.gdmsspad.deviceManager;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.company.NetSDK.INetSDK;
import com.mm.android.direct.gdmsspad.R;
import com.mm.android.direct.gdmsspad.utility.ErrorHelper;
import com.mm.android.direct.gdmsspad.widget.devTitle.CommonTitle;
import com.mm.android.direct.gdmsspad.widget.devTitle.TitleClickListener;
import com.mm.buss.device.DeviceModule;
import com.mm.buss.smartconfig.Step3Fragment;
import com.mm.common.baseClass.BaseFragment;
import com.mm.db.Device;
import com.mm.logic.Define;

/**
 * Wi-Fi smart config: asks the password of the current Wi-Fi network, sends both to the device of
 * the serial, saves the device with its channels and goes on to Step3Fragment, which tells
 * main_fragment (1003) that it got there.
 */
public class SmartConfigFragment extends BaseFragment {
	/**
	 * Device from the arguments. start changes its type and port before saving it, and this same
	 * object is handed to Step3Fragment.
	 */
	private Device mDevice;
	private String mSsid;

	@Override
	protected View onCreateChildView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View root = inflater.inflate(R.layout.smartconfig_fragment, container, false);
		mDevice = (Device) getArguments().getSerializable(Define.IntentKey.DEVICE);
		CommonTitle title = (CommonTitle) root.findViewById(R.id.common_title);
		title.setTheme(getArguments().getInt(Define.IntentKey.TITLE_THEME, 0));
		title.setTitleText(getString(R.string.smartconfig_title));
		title.setRightVisibility(View.INVISIBLE);
		title.setLeftIcon(R.drawable.common_title_back);
		title.setLeftListener(new TitleClickListener() {
			@Override
			public void onClick(View v) {
				getFragmentManager().popBackStack();
			}
		});
		WifiManager wifi = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		// getSSID returns the name wrapped in double quotes when it is valid UTF-8, so "Home"
		// becomes Home. The bare name is both shown and sent.
		mSsid = wifi.getConnectionInfo().getSSID().replace("\"", "");
		((TextView) root.findViewById(R.id.smartconfig_ssid)).setText(mSsid);
		root.findViewById(R.id.smartconfig_start).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The password is read when the button is pressed, so the text at that moment is
				// the one sent.
				start(((EditText) root.findViewById(R.id.smartconfig_password)).getText().toString());
			}
		});
		return root;
	}

	private void start(final String password) {
		showProgressDialog(R.string.common_msg_connecting, false);
		// The SDK call can block up to the ten-second timeout, so it runs off the main thread.
		new Thread() {
			@Override
			public void run() {
				boolean sent = INetSDK.SendSmartConfig(mDevice.getIp(), mSsid, password, Define.TIME_OUT_10SEC);
				hindProgressDialog();
				// On failure the SDK's last error code becomes a toast and nothing is saved.
				if (!sent) {
					showToast(ErrorHelper.getError(INetSDK.GetLastError(), getActivity()));
					return;
				}
				mDevice.setDeviceType(0);
				mDevice.setPort("37777");
				// The device is stored only after it accepted the Wi-Fi settings.
				DeviceModule.instance().addDevice(mDevice, getActivity());
				// Hands control back to the main thread through mHandler, where the fragment
				// transaction in handleMessege runs.
				mHandler.sendEmptyMessage(Define.EventId.LOGIC_SMART_STEP_THREE);
			}
		}.start();
	}

	/** Shows the last step with the saved device; it posts 1003 itself. */
	@Override
	public void handleMessege(Message msg) {
		// isAdded drops a message that arrives after the fragment was detached, when
		// getFragmentManager and getArguments would no longer serve.
		if (msg.what == Define.EventId.LOGIC_SMART_STEP_THREE && isAdded()) {
			Step3Fragment step3 = new Step3Fragment();
			Bundle args = new Bundle();
			args.putSerializable(Define.IntentKey.DEVICE, mDevice);
			args.putInt(Define.IntentKey.TITLE_THEME, getArguments().getInt(Define.IntentKey.TITLE_THEME, 0));
			step3.setArguments(args);
			// commitAllowingStateLoss lets the switch go through even after the activity saved its
			// state. The back stack entry makes back return to this form.
			getFragmentManager().beginTransaction().replace(R.id.right_fragment, step3).addToBackStack(null)
					.commitAllowingStateLoss();
		}
	}
}
