/*
 * Hosts every top screen in main_fragment. Menu clicks, a push-opened intent and handler messages
 * all end in switchContent, which hides the menu, resets the title bar and replaces the fragment.
 * The static mInstance lets other code reach the running activity; it is set in onCreate and
 * cleared in onDestroy only if it still points at this object. A password change for a new device
 * runs as request 123. On success it becomes a preview message carrying that device's channel ids.
 */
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
import com.mm.android.direct.gdmsspad.localFile.LocalFilePicFragment;
import com.mm.android.direct.gdmsspad.preview.LivePreviewFragment;
import com.mm.android.direct.gdmsspad.push.PushConfigFragment;
import com.mm.common.baseClass.BaseActivity;
import com.mm.db.Channel;
import com.mm.db.ChannelManager;
import com.mm.logic.Define;

import java.util.ArrayList;

/**
 * The pad's one main screen: the title bar, the main menu, the content pane main_fragment (the live
 * preview first), a dim layer shown behind popups, and the live-preview guide.
 */
public class MainActivity extends BaseActivity {
	/**
	 * Null before onCreate and after onDestroy, so callers must check it.
	 */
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
				// The title's left button toggles the menu; bringToFront puts it above the content
				// pane.
				if (mMainMenu.getVisibility() == View.VISIBLE) {
					hideMainMenu();
				} else {
					mMainMenu.setVisibility(View.VISIBLE);
					mMainMenu.bringToFront();
				}
			}
		});
		findViewById(R.id.menu_preview).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPreview(null);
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
		findViewById(R.id.menu_local_file).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switchContent(new LocalFilePicFragment(), R.string.menu_local_file);
			}
		});
		findViewById(R.id.menu_push).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty bundle is passed, so the push screen gets no "isRepush" key.
				goPushConfigFragment(new Bundle());
			}
		});
		findViewById(R.id.live_guide).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the guide hides it; its shown flag was already stored when it opened.
				v.setVisibility(View.GONE);
			}
		});
		// Only runs on a fresh start; after a restore the fragment manager already holds the
		// earlier content, so nothing is replaced.
		if (savedInstanceState == null && getIntent().getBooleanExtra("isPushEvent", false)) {
			// Opened from an alarm push ("msg" is 'type::deviceId::channel'): the preview plays that channel.
			LivePreviewFragment preview = new LivePreviewFragment();
			// All the intent's extras are handed to the preview as its arguments.
			preview.setArguments(getIntent().getExtras());
			switchContent(preview, R.string.fun_preview);
		} else if (savedInstanceState == null) {
			showPreview(null);
		}
	}

	/** Shows a new live preview, playing the channels when some are given. */
	private void showPreview(ArrayList<Integer> channelIds) {
		LivePreviewFragment preview = new LivePreviewFragment();
		Bundle args = new Bundle();
		// A null list gives empty arguments, so the preview opens with no chosen channels.
		if (channelIds != null) {
			args.putIntegerArrayList(Define.IntentKey.CHANNEL_IDS, channelIds);
		}
		preview.setArguments(args);
		switchContent(preview, R.string.fun_preview);
	}

	/** Shows the live-preview guide; with onlyOnce, only when it was never shown. */
	public void setLiveGuide(boolean onlyOnce) {
		GuindManager guide = GuindManager.instance(this);
		// With onlyOnce false the guide shows every time, and the shown flag is stored in both
		// cases.
		if (onlyOnce && guide.isLiveGuideShown()) {
			return;
		}
		guide.setLiveGuideShown();
		View view = findViewById(R.id.live_guide);
		view.setVisibility(View.VISIBLE);
		view.bringToFront();
	}

	/** Opens the alarm push configuration; with "isRepush" it sends the stored settings again. */
	public void goPushConfigFragment(Bundle bundle) {
		PushConfigFragment push = new PushConfigFragment();
		push.setArguments(bundle);
		switchContent(push, R.string.push_config);
	}

	/** Shows a top screen in main_fragment under its title. */
	private void switchContent(Fragment fragment, int titleId) {
		// Every switch first closes the menu so the new screen is not hidden under it.
		hideMainMenu();
		((TextView) findViewById(R.id.title_center)).setText(titleId);
		// Both right title buttons are hidden on every switch.
		findViewById(R.id.title_right).setVisibility(View.INVISIBLE);
		findViewById(R.id.title_right_ex).setVisibility(View.INVISIBLE);
		// Only the live preview shows the list and help buttons, and so their words.
		int captions = fragment instanceof LivePreviewFragment ? View.VISIBLE : View.INVISIBLE;
		findViewById(R.id.title_right_caption).setVisibility(captions);
		findViewById(R.id.title_right_ex_caption).setVisibility(captions);
		// commitAllowingStateLoss lets the switch go through even after the activity state is
		// saved, for example when a message arrives while paused. Such a change is not kept on
		// restore.
		getSupportFragmentManager().beginTransaction().replace(R.id.main_fragment, fragment).commitAllowingStateLoss();
	}

	public void hideMainMenu() {
		mMainMenu.setVisibility(View.GONE);
	}

	public void showPopBg() {
		mPopBg.setVisibility(View.VISIBLE);
		// Brought to front so the dim layer lies over the content pane.
		mPopBg.bringToFront();
	}

	public void hindPopBg() {
		mPopBg.setVisibility(View.GONE);
	}

	@Override
	protected void handleMessege(Message msg) {
		// Case 5 shares the preview branch. The channel list may be absent, which gives a preview
		// with no chosen channels.
		switch (msg.what) {
			case 5:
			case Define.EventId.LOGIC_STRAT_PREVIEW:
				showPreview(msg.getData().getIntegerArrayList(Define.IntentKey.CHANNEL_IDS));
				break;
			case 39:
				// Passes true so the guide shows only the first time.
				setLiveGuide(true);
				break;
			case Define.EventId.LOGIC_STRAT_CHANGE_PASSWROD:
				// A new device still has admin/admin: its password is changed before it is previewed.
				Intent intent = new Intent(this, PasswordChangeActivity.class);
				intent.putExtras(msg.getData());
				// Request code 123 is the one matched in onActivityResult.
				startActivityForResult(intent, 123);
				break;
			default:
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A missing result intent or a false "ChangePWOK" flag ends here without a preview.
		if (requestCode == 123 && data != null && data.getBooleanExtra("ChangePWOK", false)) {
			ArrayList<Integer> channelIds = new ArrayList<Integer>();
			// A missing "deviceID" extra gives -1.
			for (Channel channel : ChannelManager.instance().getNormalChannelsByDid(data.getIntExtra("deviceID", -1))) {
				channelIds.add(channel.getId());
			}
			Bundle bundle = new Bundle();
			bundle.putIntegerArrayList(Define.IntentKey.CHANNEL_IDS, channelIds);
			// The preview is requested with the same event id and bundle key that handleMessege
			// reads.
			sendMessage(Define.EventId.LOGIC_STRAT_PREVIEW, bundle, 0);
		}
	}

	@Override
	protected void onDestroy() {
		// A newer instance may already have replaced mInstance, so it is cleared only while it
		// still points at this one.
		if (mInstance == this) {
			mInstance = null;
		}
		super.onDestroy();
	}
}
