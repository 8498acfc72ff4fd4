/*
 * Shows the stored devices in a single-choice list, checks the one whose id matches the "talkId"
 * extra, and finishes with the tapped device's id. Rows follow the order of the device list, so
 * one position indexes both names and devices.
 */
package com.mm.android.direct.gdmsspad;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.mm.buss.device.DeviceModule;
import com.mm.db.Device;

import java.util.ArrayList;
import java.util.List;

/** Chooses a device to talk with; the one talking now ("talkId") is checked. Answers RESULT_OK with "talkId". */
public class DeviceTalkActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_activity);
		final List<Device> devices = DeviceModule.instance().getAllDevice(0, this);
		List<String> names = new ArrayList<String>();
		ListView list = (ListView) findViewById(R.id.common_list);
		list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		for (Device device : devices) {
			names.add(device.getDeviceName());
		}
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, names));
		// -1 is used when the extra is absent; an id that matches no device leaves every row
		// unchecked.
		int talking = getIntent().getIntExtra("talkId", -1);
		for (int i = 0; i < devices.size(); i++) {
			if (devices.get(i).getId() == talking) {
				list.setItemChecked(i, true);
			}
		}
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The answer comes from the Device object at the tapped position, not from the
				// adapter's row id.
				setResult(RESULT_OK, new Intent().putExtra("talkId", devices.get(position).getId()));
				finish();
			}
		});
	}
}
