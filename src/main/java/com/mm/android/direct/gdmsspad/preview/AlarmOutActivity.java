/*
 * Places its window from the extras, lists the outputs from the passed channel list, and checks
 * those with state 1. A tap toggles that channel on a worker thread. The device call comes first,
 * and only when it returns 0 are the channel object and the stored list updated. The UI then
 * redraws the checks from mChannels, so a failed switch shows the old state again. mChannels is
 * shared by the list, the worker and the store.
 */
package com.mm.android.direct.gdmsspad.preview;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.mm.android.direct.gdmsspad.R;
import com.mm.android.direct.gdmsspad.utility.ErrorHelper;
import com.mm.android.direct.gdmsspad.widget.devTitle.CommonTitle;
import com.mm.buss.alarmout.AlarmOutModule;
import com.mm.db.AlarmChannel;
import com.mm.db.AlarmChannelManager;
import com.mm.db.Device;
import com.mm.db.DeviceManager;

import java.util.ArrayList;
import java.util.List;

/**
 * A popup centred on ("winX", "winY") listing a device's alarm outputs ("alarmChannels", "deviceId") with
 * their states; tapping one switches it on the device and stores the new state.
 */
public class AlarmOutActivity extends Activity {
	private List<AlarmChannel> mChannels;
	private Device mDevice;
	private ListView mList;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_title_activity);
		Bundle extras = getIntent().getExtras();
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.gravity = Gravity.LEFT | Gravity.TOP;
		params.width = getResources().getDimensionPixelSize(R.dimen.popup_alarmout_width);
		params.height = getResources().getDimensionPixelSize(R.dimen.popup_alarmout_height);
		// The window's top-left corner is set back by half its size so the popup centres on the
		// point; winX 500 with width 300 gives x 350.
		params.x = extras.getInt("winX") - params.width / 2;
		params.y = extras.getInt("winY") - params.height / 2;
		getWindow().setAttributes(params);
		// List order is row order, so a clicked position maps straight to its channel.
		mChannels = (List<AlarmChannel>) extras.getSerializable("alarmChannels");
		mDevice = DeviceManager.instance().getDeviceByID(extras.getInt("deviceId"));
		CommonTitle title = (CommonTitle) findViewById(R.id.common_title);
		title.setTheme(extras.getInt("titleTheme", 2));
		title.setTitleText(getString(R.string.remote_alarm_out));
		title.setLeftVisibility(View.INVISIBLE);
		title.setRightVisibility(View.INVISIBLE);
		mList = (ListView) findViewById(R.id.common_list);
		// Multiple choice lets each row show its own check. A tap toggles the check at once, and
		// showStates later sets it back to the stored state.
		mList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		List<String> names = new ArrayList<String>();
		for (AlarmChannel channel : mChannels) {
			names.add(channel.getName());
		}
		mList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, names));
		showStates();
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				switchOutput(mChannels.get(position));
			}
		});
	}

	private void showStates() {
		for (int i = 0; i < mChannels.size(); i++) {
			mList.setItemChecked(i, mChannels.get(i).getState() == 1);
		}
	}

	private void switchOutput(final AlarmChannel channel) {
		// The target is the opposite of the current state: 1 becomes 0, and any other value
		// becomes 1.
		final int state = channel.getState() == 1 ? 0 : 1;
		new Thread() {
			@Override
			public void run() {
				final int result = AlarmOutModule.instance().setState(mDevice, channel.getNum(), state);
				// Only a 0 result changes the channel. The whole channel list is then stored for
				// the device, not just the changed entry.
				if (result == 0) {
					channel.setState(state);
					AlarmChannelManager.instance().updateAlarmChannlsByDev(mDevice.getId(), mChannels,
							getString(R.string.remote_alarm_out));
				}
				// Toasts and list checks must be touched on the UI thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (result != 0) {
							Toast.makeText(AlarmOutActivity.this, ErrorHelper.getError(result, AlarmOutActivity.this),
									Toast.LENGTH_SHORT).show();
						}
						// Runs on both paths, so the checks match mChannels again after the tap's
						// own toggle.
						showStates();
					}
				});
			}
		}.start();
	}
}
