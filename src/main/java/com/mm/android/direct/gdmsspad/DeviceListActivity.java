/*
 * Lists every normal channel of every stored device as one row and checks the rows whose channel
 * ids arrive in the "openChannels" extra. A tap returns that row's channel id. The ids list is
 * filled in step with the names list, so row position i always stands for ids.get(i). Both the
 * pre-check loop and the click handler depend on that index alignment.
 */
package com.mm.android.direct.gdmsspad;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.mm.db.Channel;
import com.mm.db.ChannelManager;
import com.mm.db.Device;
import com.mm.db.DeviceManager;

import java.util.ArrayList;
import java.util.List;

/** Chooses one channel ("type" single) from all devices; the open ones ("openChannels") are checked. Answers 100 with "channelId". */
public class DeviceListActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_activity);
		// Final because the click listener reads it later; any row added to names must add its id
		// here in the same step.
		final List<Integer> ids = new ArrayList<Integer>();
		List<String> names = new ArrayList<String>();
		for (Device device : DeviceManager.instance().getAllDevice()) {
			for (Channel channel : ChannelManager.instance().getNormalChannelsByDid(device.getId())) {
				ids.add(channel.getId());
				names.add(device.getDeviceName() + " - " + channel.getName());
			}
		}
		ListView list = (ListView) findViewById(R.id.common_list);
		list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, names));
		List<Integer> open = getIntent().getIntegerArrayListExtra("openChannels");
		for (int i = 0; i < ids.size(); i++) {
			// Every row is set explicitly to true or false, and a missing extra leaves all rows
			// unchecked.
			list.setItemChecked(i, open != null && open.contains(ids.get(i)));
		}
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A tap finishes at once with that row's channel, whatever its check state; for
				// example, tapping row 2 answers ids.get(2).
				setResult(100, new Intent().putExtra("channelId", ids.get(position)));
				finish();
			}
		});
	}
}
