/*
 * Hosts a DeviceManagerFragment in main_fragment and listens for its messages. handleMessege turns
 * an add or a test into a list of channel ids, sets it as the result and closes; every other
 * message is ignored.
 */
package com.mm.android.direct.gdmsspad.preview;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.mm.android.direct.gdmsspad.R;
import com.mm.android.direct.gdmsspad.deviceManager.DeviceManagerFragment;
import com.mm.common.baseClass.BaseActivity;
import com.mm.db.Channel;
import com.mm.db.ChannelManager;
import com.mm.logic.Define;

import java.util.ArrayList;

/**
 * The device manager's add form as a popup (title theme 2) over the preview. A device that is added
 * (message 27 with "deviceId") or tested (message 5 with "channelIds") answers 110 with the
 * channels to preview.
 */
public class AddDeviceActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_device_activity);
		// Runs only on the first creation; after a restore, the fragment manager already holds the
		// form.
		if (savedInstanceState == null) {
			DeviceManagerFragment manager = new DeviceManagerFragment();
			Bundle args = new Bundle();
			args.putInt(Define.IntentKey.TITLE_THEME, 2);
			manager.setArguments(args);
			getSupportFragmentManager().beginTransaction().replace(R.id.main_fragment, manager).commit();
		}
	}

	@Override
	protected void handleMessege(Message msg) {
		ArrayList<Integer> channelIds;
		if (msg.what == 27) {
			channelIds = new ArrayList<Integer>();
			// For an added device, all of its normal channels are read from the store by the
			// device id.
			for (Channel channel : ChannelManager.instance().getNormalChannelsByDid(msg.getData().getInt("deviceId"))) {
				channelIds.add(channel.getId());
			}
		} else if (msg.what == 5) {
			// A tested device already supplies its channel ids in the message.
			channelIds = msg.getData().getIntegerArrayList(Define.IntentKey.CHANNEL_IDS);
		} else {
			return;
		}
		// The caller reads the list under CHANNEL_IDS.
		setResult(110, new Intent().putIntegerArrayListExtra(Define.IntentKey.CHANNEL_IDS, channelIds));
		finish();
	}
}
