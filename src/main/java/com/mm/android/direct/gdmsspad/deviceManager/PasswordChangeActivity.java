/*
 * Lets the user set a new password on a connected device from a dialog-sized screen, using the
 * Device and id passed in the intent. OK validates the pair on the UI thread, then shows a
 * blocking progress dialog and runs the SDK call on a worker thread. On success it saves the
 * password in DeviceManager and returns result code 123 with the new password. Cancel returns the
 * same code without it.
 */
package com.mm.android.direct.gdmsspad.deviceManager;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.USER_INFO_EX;
import com.mm.Component.Login.LoginHandle;
import com.mm.android.direct.gdmsspad.R;
import com.mm.buss.login.LoginModule;
import com.mm.db.Device;
import com.mm.db.DeviceManager;
import com.mm.logic.Define;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;

public class PasswordChangeActivity extends Activity {
	private EditText newP;
	private EditText confirmP;
	private Button buttonP;
	private Button buttonC;
	private Device mDevice = null;
	private int mDeviceId;
	private LoginHandle mLoginHanle = null;
	private boolean mChangePasswordSucc = false;
	private ProgressDialog mProgressDialog;
	private Toast mToast;
	private String mNewPwd;

	/**
	 * Encodes s and copies each byte, as an unsigned value 0 to 255, into a fixed 32-char buffer
	 * for the SDK structure. Unused slots stay 0, so "ab" in UTF-8 gives 97, 98 and then 30 zero
	 * chars. Returns null if the encoding name is unknown.
	 */
	public static char[] StringToCharArray(String s, String encoding) {
		char[] temp = null;
		try {
			byte[] b = s.getBytes(encoding);
			temp = new char[32];
			for (int i = 0; i < b.length; i++) {
				temp[i] = (char) (b[i] & 0xFF);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			temp = null;
		}
		return temp;
	}

	/**
	 * Checks the pair before any device call: non-empty after trimming, at most 15 characters
	 * that fit the device's 32-byte buffer as UTF-8, both entries equal, and not "admin". On the
	 * first failure it sets the error on that field and returns false.
	 */
	private boolean adjustPassword(EditText pwPair0, EditText pwPair1) {
		String newP = pwPair0.getText().toString().trim();
		String confirmP = pwPair1.getText().toString().trim();
		boolean bRet = true;

		// The emptiness test uses the trimmed text, but pwPair0.length() counts the raw field, so
		// spaces around the entry count toward the 15.
		if (newP.length() < 1 || pwPair0.length() > 15) {
			bRet = false;
			pwPair0.setError(getString(R.string.password_len_error));
			pwPair0.requestFocus();
		} else if (newP.getBytes(StandardCharsets.UTF_8).length > 32) {
			bRet = false;
			pwPair0.setError(getString(R.string.dev_msg_password_invalid));
			pwPair0.requestFocus();
		} else if (!newP.equals(confirmP)) {
			bRet = false;
			pwPair1.setError(getString(R.string.common_msg_pwd_modify_dif_pwd));
			pwPair1.requestFocus();
		} else if (newP.equals("admin")) {
			bRet = false;
			pwPair0.setError(getString(R.string.password_invalid));
			pwPair0.requestFocus();
		}
		return bRet;
	}

	/**
	 * Runs on the worker thread started by OK, which is why it reports through showToast. A handle
	 * of 0 means there is no login session for this device.
	 */
	private boolean modifyDefaultPassword(EditText pwPair0, EditText pwPair1) {
		LoginHandle loginHandle = LoginModule.instance().getLoginHandle(mDevice);

		if (0 == loginHandle.handle) {
			showToast(R.string.login_error);
			return false;
		} else {
			USER_INFO_EX inputInfo = new USER_INFO_EX();
			USER_INFO_EX outputInfo = new USER_INFO_EX();

			char[] oldPassword = StringToCharArray(mDevice.getPassWord(),
					"UTF-8");
			char[] newPassword = StringToCharArray(pwPair1.getText().toString()
					.trim(), "UTF-8");

			// The user name and current password from the intent's Device go in the input struct,
			// and the new password goes in the output struct. The value 6 selects the operation,
			// and the call waits up to five seconds.
			inputInfo.name = StringToCharArray(mDevice.getUserName(), "UTF-8");
			inputInfo.passWord = oldPassword;
			outputInfo.passWord = newPassword;

			if (!INetSDK.OperateUserInfoEx(loginHandle.handle,
					6, outputInfo, inputInfo,
					Define.TIME_OUT_5SEC)) {
				mChangePasswordSucc = false;
				return false;
			} else {
				// The change is saved on the device looked up by mDeviceId, not on mDevice.
				// mNewPwd is kept so the result intent can carry the new password back.
				Device device = DeviceManager.instance()
						.getDeviceByID(mDeviceId);
				String password = pwPair1.getText().toString().trim();
				if (password != null) {
					device.setPassWord(password);
					mNewPwd = password;
				}
				DeviceManager.instance().updateDevice(device);
				mChangePasswordSucc = true;
				return true;
			}

		}
	}

	/**
	 * Posts to the UI thread, so worker threads may call it. The single Toast is reused and given
	 * new text, so a new message replaces the one showing.
	 */
	private void showToast(final int resStr) {
		PasswordChangeActivity.this.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (null == mToast) {
					mToast = Toast.makeText(PasswordChangeActivity.this,
							resStr, Toast.LENGTH_SHORT);
				}
				mToast.setText(resStr);
				mToast.show();
			}
		});

	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dailog_password);
		Display d = getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// The dialog takes 80% of the display width; for example, 1280 px gives 1024.
		params.width = (int) (d.getWidth() * 0.8);
		getWindow().setAttributes(params);

		newP = (EditText) this.findViewById(R.id.newpassword_edit);
		confirmP = (EditText) this.findViewById(R.id.confirmpassword_edit);

		mDevice = (Device) getIntent().getSerializableExtra("device");
		mDeviceId = getIntent().getIntExtra("device_id", 0);

		buttonP = (Button) this.findViewById(R.id.password_button);
		buttonC = (Button) this.findViewById(R.id.cancel_button);

		buttonP.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (adjustPassword(newP, confirmP)) {
					mProgressDialog = ProgressDialog.show(
							PasswordChangeActivity.this,
							getString(R.string.common_msg_wait),
							getString(R.string.common_msg_connecting));
					// Not cancelable, so the dialog stays until the SDK call ends and the worker
					// dismisses it.
					mProgressDialog.setCancelable(false);
					new Thread() {
						@Override
						public void run() {
							boolean modifyResult = modifyDefaultPassword(newP,
									confirmP);
							if (modifyResult) {
								// setResult and finish run on the UI thread. The result carries
								// ChangePWOK, deviceID and newPwd under code 123.
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										Intent intent = new Intent();
										intent.putExtra("ChangePWOK",
												mChangePasswordSucc);
										intent.putExtra("deviceID", mDeviceId);
										intent.putExtra("newPwd", mNewPwd);
										setResult(123, intent);
										showToast(R.string.change_password_success);
										finish();
									}
								});
							} else {
								showToast(R.string.change_password_failed);
							}
							mProgressDialog.dismiss();
						}
					}.start();

				}
			}
		});

		buttonC.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// ChangePWOK reports mChangePasswordSucc as it stands, and no newPwd is sent.
				intent.putExtra("ChangePWOK", mChangePasswordSucc);
				intent.putExtra("deviceID", mDeviceId);
				setResult(123, intent);
				finish();
			}
		});
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mDeviceId != 0) {
			}
		}
		return super.onKeyDown(keyCode, event);
	}

}
