package com.mm.android.direct.gdmsspad.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Parcel;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;

import com.company.NetSDK.DeviceSimulator;
import com.company.NetSDK.FinalVar;
import com.mm.Api.DirectBaseCamera;
import com.mm.android.direct.gdmsspad.AppHost;
import com.mm.android.direct.gdmsspad.R;
import com.mm.android.direct.gdmsspad.widget.contrast.Contrast;
import com.mm.db.AlarmChannelManager;
import com.mm.db.ChannelManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

public class PreviewSettingsTest extends PreviewTestBase {
	private DeviceSimulator.SimDevice mSim;

	@Before
	public void play() {
		// The simulated device sits in DeviceSimulator's static map, so an earlier test's writes
		// can remain there; clearing them gives every test the same start. JUnit runs
		// PreviewTestBase.start() before this method, so mMain and mNvr already exist here.
		mSim = DeviceSimulator.find("127.0.0.1", "37777");
		mSim.settings.clear();
		java.util.Arrays.fill(mSim.alarmStates, 0);
		preview(channelIds(1));
	}

	/**
	 * Reads channel 0's entry, keyed "command/0"; it is null until the app writes that command.
	 */
	private int[] setting(String command) {
		return mSim.settings.get(command + "/0");
	}

	@Test
	public void hdOrSdRestartsTheCellWithThatStream() {
		click(R.id.livepreview_encoding_btn);
		click(R.id.livepreview_HD_btn);
		assertEquals(2, ((DirectBaseCamera) window().getCamera(0)).getStreamType());
		assertTrue(AppHost.waitFor(() -> window().isStreamPlayed(0)));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void customStreamShowsTheEncodeSettingsSavesAChangeAndOpensAgain() {
		click(R.id.livepreview_encoding_btn);
		click(R.id.livepreview_SD_custom_btn);
		// The custom choice starts another screen for a result; peek leaves it queued so the next
		// line can take it.
		assertTrue(AppHost.waitFor(() -> shadowOf(mMain).peekNextStartedActivityForResult() != null));
		ShadowActivity.IntentForResult ask = shadowOf(mMain).getNextStartedActivityForResult();
		// Pauses the preview as Android does when another screen covers it.
		mController.pause();
		ActivityController<StreamCustomActivity> screen = Robolectric.buildActivity(StreamCustomActivity.class, ask.intent).setup();
		final StreamCustomActivity custom = screen.get();
		final Spinner rate = (Spinner) custom.findViewById(R.id.stream_frame_rate);
		// The rates are filled in after setup; with play() having cleared the encode entry, the
		// list is expected to start at 15.
		assertTrue(AppHost.waitFor(() -> rate.getAdapter() != null));
		assertEquals(15, rate.getSelectedItem());
		rate.setSelection(((android.widget.ArrayAdapter<Integer>) rate.getAdapter()).getPosition(10));
		custom.findViewById(R.id.stream_save).performClick();
		assertTrue(AppHost.waitFor(custom::isFinishing));
		// The chosen rate 10 is expected at index 6 of channel 0's encode entry on the simulator.
		assertEquals(10, setting(FinalVar.CFG_CMD_ENCODE)[6]);

		// As the host does: the preview comes back before the closed screen is destroyed.
		mController.resume();
		screen.pause().stop().destroy();
		click(R.id.livepreview_encoding_btn);
		click(R.id.livepreview_HD_custom_btn);
		assertTrue(AppHost.waitFor(() -> shadowOf(mMain).peekNextStartedActivityForResult() != null));
	}

	@Test
	public void mirrorFlipAndInfraredAreToggledOnTheDevice() {
		click(R.id.livepreview_rotate_btn);
		click(R.id.livepreview_mirror_btn);
		// In the entry, index 0 is mirror, 1 flip and 2 infrared; the null check covers the time
		// before the first write.
		assertTrue(AppHost.waitFor(() -> setting(FinalVar.CFG_CMD_VIDEOINOPTIONS) != null && setting(FinalVar.CFG_CMD_VIDEOINOPTIONS)[0] == 1));
		click(R.id.livepreview_flip_btn);
		assertTrue(AppHost.waitFor(() -> setting(FinalVar.CFG_CMD_VIDEOINOPTIONS)[1] == 1));
		click(R.id.livepreview_irredsetting_btn);
		assertTrue(AppHost.waitFor(() -> setting(FinalVar.CFG_CMD_VIDEOINOPTIONS)[2] == 1));
		// Mirror still reads 1 after two later writes, so each write keeps the entry's other
		// options.
		assertEquals(1, setting(FinalVar.CFG_CMD_VIDEOINOPTIONS)[0]);
	}

	@Test
	public void aFailedReadOfTheZeroChannelClosesTheWaitDialog() {
		ChannelManager.instance().updateChannelNames(mNvr.getId(), new String[] { "A", "B", "C", "D", "E", "F", "G", "H", "All" });
		// channelIds(9).subList(8, 9) keeps only the ninth channel, named "All" by the line above,
		// so that channel is previewed alone.
		preview(new ArrayList<Integer>(channelIds(9).subList(8, 9)));
		click(R.id.livepreview_rotate_btn);
		click(R.id.livepreview_mirror_btn);
		assertTrue(AppHost.waitFor(() -> "The device has no such channel".equals(ShadowToast.getTextOfLatestToast())));
		assertTrue(AppHost.waitFor(() -> AppHost.shownDialog() == null));
	}

	@Test
	public void colourIsReadIntoTheBarsAndAMovedBarIsSaved() {
		mSim.settings.put(FinalVar.CFG_CMD_VIDEOCOLOR + "/0", new int[] { 60, 50, 50, 50 });
		click(R.id.livepreview_imageadjustment_btn);
		Contrast contrast = (Contrast) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.contrast);
		// The test takes the Contrast view's second child as the brightness bar, which shows index
		// 0 of the colour entry (60 here).
		final SeekBar brightness = (SeekBar) ((ViewGroup) contrast).getChildAt(1);
		assertTrue(AppHost.waitFor(() -> brightness.getProgress() == 60));
		brightness.setProgress(80);
		// setProgress from code ends no touch, so onStopTrackingTouch is called by hand, as a
		// drag's release would call it, to send the value.
		shadowOf(brightness).getOnSeekBarChangeListener().onStopTrackingTouch(brightness);
		assertTrue(AppHost.waitFor(() -> setting(FinalVar.CFG_CMD_VIDEOCOLOR)[0] == 80));
	}

	@Test
	public void alarmOutputsAreListedAndSwitchedOnTheDevice() {
		click(R.id.livepreview_alarmout_btn);
		assertTrue(AppHost.waitFor(() -> shadowOf(mMain).peekNextStartedActivityForResult() != null));
		ShadowActivity.IntentForResult ask = shadowOf(mMain).getNextStartedActivityForResult();
		Parcel parcel = Parcel.obtain();
		// Writing the intent to a Parcel throws if an extra cannot be parcelled, which a real
		// start between screens would need.
		ask.intent.writeToParcel(parcel, 0);
		parcel.recycle();
		AlarmOutActivity alarm = Robolectric.buildActivity(AlarmOutActivity.class, ask.intent).setup().get();
		WindowManager.LayoutParams popup = alarm.getWindow().getAttributes();
		// The popup is centred on winX, winY: with winY 400 and a height of 200, its top is at
		// 300.
		assertEquals(ask.intent.getIntExtra("winY", 0), popup.y + popup.height / 2);
		assertEquals(ask.intent.getIntExtra("winX", 0), popup.x + popup.width / 2);
		ListView outputs = (ListView) alarm.findViewById(R.id.common_list);
		assertEquals(4, outputs.getCount());
		outputs.performItemClick(null, 2, 2);
		assertTrue(AppHost.waitFor(() -> mSim.alarmStates[2] == 1));
		assertTrue(AppHost.waitFor(() -> AlarmChannelManager.instance().getAlarmChannelsByDev(mNvr.getId()).get(2).getState() == 1));
	}

	@Test
	public void aDeviceWithoutAlarmOutputsSaysSo() {
		mSim.alarmStates = new int[0];
		click(R.id.livepreview_alarmout_btn);
		assertTrue(AppHost.waitFor(() -> "The device has no alarm output".equals(ShadowToast.getTextOfLatestToast())));
		// Gives the shared device back a fresh all-off array of its usual size for later tests.
		mSim.alarmStates = new int[mSim.alarmOutputs];
	}
}
