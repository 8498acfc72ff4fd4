package com.mm.android.direct.gdmsspad;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.mm.android.direct.gdmsspad.deviceManager.DeviceManagerFragment;
import com.mm.android.direct.gdmsspad.deviceManager.PasswordChangeActivity;
import com.mm.android.direct.gdmsspad.help.HelpWebViewFragment;
import com.mm.common.baseClass.BaseActivity;
import com.mm.db.Channel;
import com.mm.db.ChannelManager;
import com.mm.logic.Define;

import java.util.ArrayList;

/**
 * The pad's one main screen: the title bar, the main menu, the content pane main_fragment and a
 * dim layer shown behind popups.
 */
public class MainActivity extends BaseActivity {
	private static MainActivity mInstance;

	private View mMainMenu;
	private View mPopBg;

	public static MainActivity getInstance() {
		return mInstance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity);
		mInstance = this;
		mMainMenu = findViewById(R.id.main_menu);
		mPopBg = findViewById(R.id.pop_bg);
		findViewById(R.id.title_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mMainMenu.getVisibility() == View.VISIBLE) {
					hideMainMenu();
				} else {
					mMainMenu.setVisibility(View.VISIBLE);
					mMainMenu.bringToFront();
				}
			}
		});
		findViewById(R.id.menu_device_manager).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switchContent(new DeviceManagerFragment(), R.string.menu_device_manager);
			}
		});
		findViewById(R.id.menu_help).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Fragment help = new HelpWebViewFragment();
				Bundle args = new Bundle();
				args.putInt("helpTitle", R.string.menu_help);
				args.putString("helpUrl", "help.html");
				help.setArguments(args);
				switchContent(help, R.string.menu_help);
			}
		});
	}

	/** Shows a top screen in main_fragment under its title. */
	private void switchContent(Fragment fragment, int titleId) {
		hideMainMenu();
		((TextView) findViewById(R.id.title_center)).setText(titleId);
		findViewById(R.id.title_right).setVisibility(View.INVISIBLE);
		findViewById(R.id.title_right_ex).setVisibility(View.INVISIBLE);
		getSupportFragmentManager().beginTransaction().replace(R.id.main_fragment, fragment).commitAllowingStateLoss();
	}

	public void hideMainMenu() {
		mMainMenu.setVisibility(View.GONE);
	}

	public void showPopBg() {
		mPopBg.setVisibility(View.VISIBLE);
		mPopBg.bringToFront();
	}

	public void hindPopBg() {
		mPopBg.setVisibility(View.GONE);
	}

	@Override
	protected void handleMessege(Message msg) {
		switch (msg.what) {
			case 45:
				// A new device still has admin/admin: its password is changed before it is previewed.
				Intent intent = new Intent(this, PasswordChangeActivity.class);
				intent.putExtras(msg.getData());
				startActivityForResult(intent, 123);
				break;
			default:
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 123 && data != null && data.getBooleanExtra("ChangePWOK", false)) {
			ArrayList<Integer> channelIds = new ArrayList<Integer>();
			for (Channel channel : ChannelManager.instance().getNormalChannelsByDid(data.getIntExtra("deviceID", -1))) {
				channelIds.add(channel.getId());
			}
			Bundle bundle = new Bundle();
			bundle.putIntegerArrayList(Define.IntentKey.CHANNEL_IDS, channelIds);
			sendMessage(Define.EventId.LOGIC_STRAT_PREVIEW, bundle, 0);
		}
	}

	@Override
	protected void onDestroy() {
		if (mInstance == this) {
			mInstance = null;
		}
		super.onDestroy();
	}
}
