/*
 * Builds a checkable list of every normal channel of every device, with mChannels kept parallel to
 * the rows, and checks those whose ids are in the stored records. Save stores the checked ids and
 * calls send. send groups the records by device on a worker thread and gives each device its
 * channel numbers. PushManager's records are the only state shared between the list and send.
 */
package com.mm.android.direct.gdmsspad.push;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.company.NetSDK.INetSDK;
import com.mm.Component.Login.LoginHandle;
import com.mm.android.direct.gdmsspad.R;
import com.mm.android.direct.gdmsspad.utility.ErrorHelper;
import com.mm.buss.login.LoginModule;
import com.mm.common.baseClass.BaseFragment;
import com.mm.db.Channel;
import com.mm.db.ChannelManager;
import com.mm.db.Device;
import com.mm.db.DeviceManager;
import com.mm.db.PushManager;
import com.mm.logic.Define;

import java.util.ArrayList;
import java.util.List;

/**
 * Alarm push per channel: the checked channels are stored as push records and sent to their
 * devices. With "isRepush" the stored ones are sent again as the screen opens.
 */
public class PushConfigFragment extends BaseFragment {
	/**
	 * Same order as the list rows, so row i is mChannels.get(i).
	 */
	private final List<Channel> mChannels = new ArrayList<Channel>();
	private ListView mList;

	@Override
	protected View onCreateChildView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.push_config_fragment, container, false);
		List<String> names = new ArrayList<String>();
		for (Device device : DeviceManager.instance().getAllDevice()) {
			for (Channel channel : ChannelManager.instance().getNormalChannelsByDid(device.getId())) {
				mChannels.add(channel);
				names.add(device.getDeviceName() + " - " + channel.getName());
			}
		}
		mList = (ListView) root.findViewById(R.id.common_list);
		mList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		mList.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_multiple_choice, names));
		List<Integer> records = PushManager.instance().getRecords();
		for (int i = 0; i < mChannels.size(); i++) {
			mList.setItemChecked(i, records.contains(mChannels.get(i).getId()));
		}
		root.findViewById(R.id.push_save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				List<Integer> on = new ArrayList<Integer>();
				for (int i = 0; i < mChannels.size(); i++) {
					if (mList.isItemChecked(i)) {
						on.add(mChannels.get(i).getId());
					}
				}
				// The checked ids replace the stored records, with the video motion push type,
				// before anything is sent.
				PushManager.instance().setRecords(on, Define.PushType.PUSH_TYPE_VIDEO_MOTION);
				send();
			}
		});
		// Without arguments or without the flag, nothing is sent until save.
		if (getArguments() != null && getArguments().getBoolean("isRepush")) {
			send();
		}
		return root;
	}

	/** Sends each device the channels of the stored records that are its own. */
	private void send() {
		// Read on the calling thread, so the worker uses the records as they stood when send
		// began.
		final List<Integer> records = PushManager.instance().getRecords();
		showProgressDialog(R.string.common_msg_wait, false);
		new Thread() {
			@Override
			public void run() {
				// Holds the latest error; a later device's failure overwrites an earlier one, and
				// any error is shown in place of the sent message.
				int error = 0;
				for (Device device : DeviceManager.instance().getAllDevice()) {
					List<Integer> nums = new ArrayList<Integer>();
					for (Channel channel : ChannelManager.instance().getNormalChannelsByDid(device.getId())) {
						if (records.contains(channel.getId())) {
							nums.add(channel.getNum());
						}
					}
					// Every device is sent an array, an empty one when none of its channels is
					// recorded.
					int[] channels = new int[nums.size()];
					for (int i = 0; i < channels.length; i++) {
						channels[i] = nums.get(i);
					}
					LoginHandle login = LoginModule.instance().getLoginHandle(device);
					// A zero handle means the login failed, so its error code is kept and that
					// device gets no call.
					if (login.handle == 0) {
						error = login.errorCode;
					} else if (!INetSDK.SetPushChannels(login.handle, channels, Define.PushType.PUSH_TYPE_VIDEO_MOTION, Define.TIME_OUT_5SEC)) {
						error = INetSDK.GetLastError();
					}
				}
				hindProgressDialog();
				showToast(error == 0 ? getString(R.string.push_sent) : ErrorHelper.getError(error, getActivity()));
			}
		}.start();
	}

	@Override
	public void handleMessege(Message msg) {
	}
}
