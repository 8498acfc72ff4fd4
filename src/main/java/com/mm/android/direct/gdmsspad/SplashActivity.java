/*
 * Shows a splash image matched to the screen's orientation, and on first launch only a tip layer
 * that a tap hides. After at least five seconds it checks the network and then either asks for a
 * password or opens MainActivity. onCreate records mStartTime and starts initThread, which sleeps
 * for the rest of the wait and posts GOTO_MAINACTIVITY to mHandler on the main thread. With no
 * network, a dialog offers the wireless settings or going on anyway; both lead to checkPassword.
 * onActivityResult routes the password result (request 115) and the return from settings (request
 * 117).
 */
package com.mm.android.direct.gdmsspad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mm.android.direct.gdmsspad.widget.dialog.MyAlertDialog;

public class SplashActivity extends Activity
{
	/**
	 * Message code that initThread posts to mHandler when the wait is over.
	 */
	private static final int GOTO_MAINACTIVITY = 0x00000001;
	/**
	 * Milliseconds the splash stays up, counted from mStartTime.
	 */
	private static final long MIN_WAIT_TIME = 5000;
	private long mStartTime = 0;
	private View mBackground;
	private ImageView mContent;
	private LinearLayout mLinearLayout;
	/**
	 * 0 means the tip has never been shown; onCreate stores 1 the first time so the tip shows
	 * once.
	 */
	private int isNeedTips = 0;
	private boolean m_isClick = false;
	/**
	 * The no-argument Handler binds to the Looper of the thread that creates the activity, which
	 * is the main thread. handleMessage can therefore show dialogs and start activities.
	 */
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case GOTO_MAINACTIVITY:
					// Back during the wait finishes the splash, and then the wait leads nowhere.
					if (!isFinishing() && checkNetworkInfo())
					{
						// Runs only when a network is up; otherwise checkNetworkInfo has already
						// shown a dialog whose buttons continue the flow.
						checkPassword();
					}
					break;
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_layout);
		
		mContent = (ImageView) findViewById(R.id.splash_content);
		// Must come after mContent is assigned, because setConfiguration sets its background.
		setConfiguration();
		
		// initThread sleeps only for what is left of MIN_WAIT_TIME.
		mStartTime = System.currentTimeMillis();
		// 判断是不是要显示提示
		mLinearLayout = (LinearLayout) findViewById(R.id.splash_tip);
		SharedPreferences setting = getSharedPreferences("dss_password", Context.MODE_PRIVATE);
		isNeedTips = setting.getInt("isNeedTips", 0);
		// A missing key reads as 0. commit() writes 1 synchronously before the tip appears, so a
		// crash afterward still counts the tip as shown.
		if (isNeedTips == 0)
		{
			SharedPreferences.Editor editor = setting.edit();
			editor.putInt("isNeedTips", 1);
			editor.commit();
			mLinearLayout.setVisibility(View.VISIBLE);
			mLinearLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v)
				{
					m_isClick = true;
					mLinearLayout.setVisibility(View.GONE);
				}
			});
		}
		else
		{
			mLinearLayout.setVisibility(View.GONE);
		}
		// Started after mStartTime is set, so the thread measures the wait from creation.
		new initThread().start();
	}
	
	/**
	 * Returns true if mobile or Wi-Fi is CONNECTED or CONNECTING. Otherwise it shows a dialog and
	 * returns false, and the dialog's buttons take over.
	 */
	private boolean checkNetworkInfo()
	{
		ConnectivityManager conMan = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		
		// mobile 3G Data Network
		NetworkInfo.State mobile = null;
		// getNetworkInfo can return null for a network type the device lacks, such as a tablet
		// with no mobile radio, so mobile stays null then.
		if (conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null)
		{
			mobile = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
		}
		// wifi
		NetworkInfo.State wifi = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
		// Whether 3G and WIFI are connected
		if (mobile != null
				&& (mobile == NetworkInfo.State.CONNECTED || mobile == NetworkInfo.State.CONNECTING))
		{
			return true;
		}
		else if (wifi == NetworkInfo.State.CONNECTED || wifi == NetworkInfo.State.CONNECTING)
		{
			return true;
		}
		else
		{
			// Confirm opens the wireless settings with request 117; onActivityResult then calls
			// checkPassword. Cancel calls checkPassword directly, so the app continues without a
			// network.
			new MyAlertDialog(this, R.style.myDialogActivity).setTitles(R.string.common_msg_title)
					.setMessage(R.string.common_msg_no_network)
					.setCancelableEx(false)
					.setPositiveButton(R.string.common_confirm, new MyAlertDialog.OnClickListener() {

						@Override
						public void onClick(MyAlertDialog dialog, int buttonId)
						{
							SplashActivity.this.startActivityForResult(new Intent(Settings.ACTION_WIRELESS_SETTINGS), 117);
						}
					}).setNegativeButton(R.string.common_cancel, new MyAlertDialog.OnClickListener() {

						@Override
						public void onClick(MyAlertDialog dialog, int buttonId)
						{
							checkPassword();
						}
					}).show();
		}
		return false;
	}
	
	/**
	 * When isOpen is 1, DialogActivity is launched with type 8 and the stored password, which is
	 * null if none was saved. Any other value goes straight to MainActivity.
	 */
	private void checkPassword()
	{
		SharedPreferences setting = getSharedPreferences("dss_password", Context.MODE_PRIVATE);
		String password = setting.getString("password", null);
		int isOpen = setting.getInt("isOpen", 0);
		if (isOpen == 1)
		{
			Intent intent = new Intent();
			intent.putExtra("type", 8);
			intent.putExtra("password", password);
			intent.setClass(getApplicationContext(), DialogActivity.class);
			// onActivityResult under request 115 opens MainActivity on RESULT_OK and finishes the
			// splash otherwise.
			startActivityForResult(intent, 115);
		}
		else
		{
			goToMianActivity();
		}
	}
	
	private void goToMianActivity()
	{
		Intent intent = new Intent();
		intent.setClass(SplashActivity.this, MainActivity.class);
		startActivity(intent);
		// Finishing removes the splash, so Back from MainActivity does not return here.
		finish();
	}
	
	/**
	 * Waits off the main thread so onCreate and the UI are not blocked.
	 */
	class initThread extends Thread
	{
		
		@Override
		public void run()
		{
			// Elapsed time since onCreate. If it is 300 ms, the thread sleeps 5000 − 300 = 4700
			// ms.
			long endTime = System.currentTimeMillis() - mStartTime;
			if (endTime < MIN_WAIT_TIME)
			{
				try
				{
					sleep(MIN_WAIT_TIME - endTime);
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
			}
			// Sent even after an interrupted sleep, so the app still moves on, just earlier.
			mHandler.sendEmptyMessage(GOTO_MAINACTIVITY);
		}
		
	}
	
	private void setConfiguration()
	{
		final Display display = getWindowManager().getDefaultDisplay();
		int screenWidth = display.getWidth();
		int screenHeight = display.getHeight();
		// Width ≤ height counts as vertical, so a square screen uses the vertical image. For
		// example, 800×1280 is vertical.
		boolean isVertical = screenWidth <= screenHeight;
		if (isVertical)
		{
			mContent.setBackgroundResource(R.drawable.splash_venrtical_width);
		}
		else
		{
			mContent.setBackgroundResource(R.drawable.splash_horizontal_width);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data)
	{
		if (requestCode == 115)
		{
			if (resultCode == RESULT_OK)
			{
				goToMianActivity();
			}
			else
			{
				finish();
			}
		}
		else if (requestCode == 117)
		{
			checkPassword();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		// Picks the image again for the new orientation when the activity handles the change
		// itself.
		setConfiguration();
	}
}
