/*
 * Checks two-way talk from the live preview against simulated devices: starting and stopping talk
 * on the selected cell, choosing the talk device by long press, a device that cannot talk, and a
 * door station that talks only while its call state is 2. Results are read from the latest toast,
 * the talk button's selected state and the simulated device's talking flag.
 */
package com.mm.android.direct.gdmsspad.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

import com.company.NetSDK.DeviceSimulator;
import com.mm.android.direct.gdmsspad.AppHost;
import com.mm.android.direct.gdmsspad.DeviceTalkActivity;
import com.mm.android.direct.gdmsspad.R;
import com.mm.buss.login.LoginModule;
import com.mm.db.Channel;
import com.mm.db.ChannelManager;
import com.mm.db.Device;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

public class PreviewTalkTest extends PreviewTestBase {

	/**
	 * Logs in first so the login can update the device's stored channels (LoginModuleTest shows
	 * eight after success), then previews every normal channel of the device.
	 */
	private void previewDevice(Device device) {
		LoginModule.instance().getLoginHandle(device);
		ArrayList<Integer> ids = new ArrayList<Integer>();
		for (Channel channel : ChannelManager.instance().getNormalChannelsByDid(device.getId())) {
			ids.add(channel.getId());
		}
		preview(ids);
	}

	/**
	 * True once the latest toast has this text; callers assert the result, so a toast that never
	 * comes fails the test.
	 */
	private boolean toastIs(String text) {
		return AppHost.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void talkWithAChannelAndWithAChosenDeviceStartsAndStops() {
		DeviceSimulator.SimDevice sim = DeviceSimulator.find("127.0.0.1", "37777");
		preview(channelIds(1));
		click(R.id.livepreview_talk_btn);
		assertTrue(toastIs("Talking"));
		assertTrue(sim.talking);
		assertTrue(mMain.findViewById(R.id.livepreview_talk_btn).isSelected());
		click(R.id.livepreview_talk_btn);
		assertTrue(toastIs("Talk stopped"));
		assertFalse(sim.talking);

		// A long press picks the talk device; its release must not also start talk on the cell.
		View talk = mMain.findViewById(R.id.livepreview_talk_btn);
		// Holding ACTION_DOWN for the long-press timeout plus 100 ms lets the long press fire
		// before ACTION_UP, which carries the same down time.
		long down = SystemClock.uptimeMillis();
		talk.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
		idle(ViewConfiguration.getLongPressTimeout() + 100);
		talk.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
		idle(100);
		assertFalse(sim.talking);
		// The long press started the device chooser for a result. Row 0 answers with the
		// recorder's id as talkId, and handing that result back to the preview starts talk with
		// that device.
		ShadowActivity.IntentForResult ask = shadowOf(mMain).getNextStartedActivityForResult();
		DeviceTalkActivity choose = Robolectric.buildActivity(DeviceTalkActivity.class, ask.intent).setup().get();
		((ListView) choose.findViewById(R.id.common_list)).performItemClick(null, 0, 0);
		assertEquals(mNvr.getId(), shadowOf(choose).getResultIntent().getIntExtra("talkId", -1));
		shadowOf(mMain).receiveResult(ask.intent, Activity.RESULT_OK, shadowOf(choose).getResultIntent());
		assertTrue(toastIs("Talking"));
		assertTrue(sim.talking);
	}

	@Test
	public void aDeviceWithoutTalkFailsWithItsMessage() {
		// Relies on the simulated device at that DDNS name having no talk; the failure must leave
		// the button unselected.
		previewDevice(AppHost.storeDevice("Cam", "CAM1.QUICKDDNS.COM", "37777", 1, "admin123"));
		click(R.id.livepreview_talk_btn);
		assertTrue(toastIs("The device does not support talk"));
		assertFalse(mMain.findViewById(R.id.livepreview_talk_btn).isSelected());
	}

	@Test
	public void aDoorStationTalksOnlyWhileItCalls() {
		DeviceSimulator.SimDevice door = DeviceSimulator.find("127.0.0.2", "37777");
		previewDevice(AppHost.storeDevice("Door", "127.0.0.2", "37777", 3, "admin123"));
		// callState is read at each press, so changing it on the shared object between presses
		// switches the outcome.
		door.callState = 0;
		click(R.id.livepreview_talk_btn);
		assertTrue(toastIs("The device is not calling, or talks with someone else"));
		assertFalse(door.talking);

		door.callState = 2;
		click(R.id.livepreview_talk_btn);
		assertTrue(toastIs("Talking"));
		assertTrue(door.talking);
		click(R.id.livepreview_talk_btn);
		assertTrue(toastIs("Talk stopped"));
	}
}
