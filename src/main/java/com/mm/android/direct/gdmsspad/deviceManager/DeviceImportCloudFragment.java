package com.mm.android.direct.gdmsspad.deviceManager;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mm.common.baseClass.BaseFragment;

/** Its screen comes with the cloud import and smart config issue. */
public class DeviceImportCloudFragment extends BaseFragment {
	@Override
	protected View onCreateChildView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return new View(getActivity());
	}

	@Override
	public void handleMessege(Message msg) {
	}
}
