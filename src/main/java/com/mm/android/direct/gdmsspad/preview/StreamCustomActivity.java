/*
 * Asks EncodeManager for the channel's encode config in onCreate and receives it in
 * onGetEncodeConfig, which keeps the config and fills the three spinners. save writes the
 * selections into that same config object for the chosen stream and sends it back, and
 * onSetEncodeConfig closes the screen on success. The callback is set before the request and
 * removed in onDestroy.
 */
package com.mm.android.direct.gdmsspad.preview;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import com.company.NetSDK.CFG_ENCODE_INFO;
import com.mm.android.direct.gdmsspad.R;
import com.mm.android.direct.gdmsspad.utility.ErrorHelper;
import com.mm.buss.encode.EncodeManager;
import com.mm.db.Device;
import com.mm.db.DeviceManager;
import com.mm.params.EncodeCapabilities;
import com.mm.params.VideoStandar;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Shows the resolution, frame rate and bit rate of a channel's stream ("streamType" 2 main, 3
 * extra; "channelNum", "deviceId") and saves changes to the device.
 */
public class StreamCustomActivity extends Activity implements EncodeManager.EncodeCallback {
	private Device mDevice;
	private int mChannel;
	/**
	 * Index into the config's per-stream arrays: 0 for the main stream, 1 for the extra stream.
	 */
	private int mStream;
	private CFG_ENCODE_INFO mInfo;
	private Spinner mResolution;
	private Spinner mFrameRate;
	private Spinner mBitRate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stream_custom_activity);
		mDevice = DeviceManager.instance().getDeviceByID(getIntent().getIntExtra("deviceId", -1));
		mChannel = getIntent().getIntExtra("channelNum", 0);
		// Any streamType other than 2 selects index 1.
		mStream = getIntent().getIntExtra("streamType", 2) == 2 ? 0 : 1;
		mResolution = (Spinner) findViewById(R.id.stream_resolution);
		mFrameRate = (Spinner) findViewById(R.id.stream_frame_rate);
		mBitRate = (Spinner) findViewById(R.id.stream_bit_rate);
		findViewById(R.id.stream_save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
		// Registered before the request so the answer always has a listener.
		EncodeManager.instance().setCallback(this);
		EncodeManager.instance().getEncodeConfig(mDevice, mChannel);
	}

	@Override
	protected void onDestroy() {
		// Unregistered so a late answer does not reach a finished activity.
		EncodeManager.instance().removeCallback(this);
		super.onDestroy();
	}

	private static <T> void fill(Spinner spinner, ArrayList<T> items, T current) {
		// The device's current value is appended when the capability list lacks it, so the
		// selection can always show it. Rates 15 and 25 with current 20 become 15, 25, 20, and the
		// third is selected.
		if (!items.contains(current)) {
			items.add(current);
		}
		spinner.setAdapter(new ArrayAdapter<T>(spinner.getContext(), android.R.layout.simple_spinner_item, items));
		spinner.setSelection(items.indexOf(current));
	}

	@Override
	public void onGetEncodeConfig(int msgId, CFG_ENCODE_INFO encodeInfo, EncodeCapabilities encodeCapabilities,
			VideoStandar videoStandar) {
		// A nonzero msgId is an error code. The spinners stay empty and mInfo stays null, so save
		// does nothing.
		if (msgId != 0) {
			Toast.makeText(this, ErrorHelper.getError(msgId, this), Toast.LENGTH_SHORT).show();
			return;
		}
		mInfo = encodeInfo;
		ArrayList<String> resolutions = new ArrayList<String>(Arrays.asList(encodeCapabilities.resolutions));
		// Resolutions are matched as "widthxheight" text such as 1280x720, so the capability
		// entries must use the same form.
		fill(mResolution, resolutions, encodeInfo.nWidth[mStream] + "x" + encodeInfo.nHeight[mStream]);
		ArrayList<Integer> rates = new ArrayList<Integer>();
		for (int rate : encodeCapabilities.frameRates) {
			rates.add(rate);
		}
		fill(mFrameRate, rates, encodeInfo.nFrameRate[mStream]);
		ArrayList<Integer> bits = new ArrayList<Integer>();
		for (int bit : encodeCapabilities.bitRates) {
			bits.add(bit);
		}
		fill(mBitRate, bits, encodeInfo.nBitRate[mStream]);
	}

	private void save() {
		// Ignored until a config has arrived.
		if (mInfo == null) {
			return;
		}
		// Splitting "1280x720" gives 1280 and 720. The casts below expect the Integer items that
		// fill put in.
		String[] size = ((String) mResolution.getSelectedItem()).split("x");
		mInfo.nWidth[mStream] = Integer.parseInt(size[0]);
		mInfo.nHeight[mStream] = Integer.parseInt(size[1]);
		mInfo.nFrameRate[mStream] = (Integer) mFrameRate.getSelectedItem();
		mInfo.nBitRate[mStream] = (Integer) mBitRate.getSelectedItem();
		EncodeManager.instance().setEncodeConfig(mDevice, mChannel, mInfo);
	}

	@Override
	public void onSetEncodeConfig(int msgId) {
		if (msgId != 0) {
			Toast.makeText(this, ErrorHelper.getError(msgId, this), Toast.LENGTH_SHORT).show();
			return;
		}
		// RESULT_OK tells the caller the device accepted the new settings.
		setResult(RESULT_OK);
		finish();
	}

	/**
	 * The extended callbacks are not used by this screen.
	 */
	@Override
	public void onGetEncodeConfigEX(int result, CFG_ENCODE_INFO encodeInfo, EncodeCapabilities encodeCapabilities,
			VideoStandar videoStandar, ArrayList<String> arrayList) {
	}

	@Override
	public void onSetEncodeConfigEX(int msgId) {
	}
}
