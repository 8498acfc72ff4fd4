/*
 * Checks alarm push against the simulated recorder: the prompt that sends stored push settings to
 * a device that has none, the push settings page on a fresh install, and a push message opening
 * its channel. Each test builds its own MainActivity. The recorder's pushChannels is emptied
 * first, so only what the app sends afterwards can fill it. logOutAll ends LoginModule's sessions
 * after each test.
 */
package com.mm.android.direct.gdmsspad.push;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.company.NetSDK.DeviceSimulator;
import com.mm.android.direct.gdmsspad.AppHost;
import com.mm.android.direct.gdmsspad.MainActivity;
import com.mm.android.direct.gdmsspad.R;
import com.mm.buss.login.LoginModule;
import com.mm.db.Channel;
import com.mm.db.ChannelManager;
import com.mm.db.Device;
import com.mm.db.PushManager;
import com.mm.uc.PlayWindow;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class PushTest {
	private Device mNvr;
	private List<Channel> mChannels;

	@Before
	public void store() {
		// Three names give three channels, A to C, kept in mChannels in the manager's order.
		mNvr = AppHost.storeDevice("NVR", "127.0.0.1", "37777", 3, "admin123");
		ChannelManager.instance().updateChannelNames(mNvr.getId(), new String[] { "A", "B", "C" });
		mChannels = ChannelManager.instance().getNormalChannelsByDid(mNvr.getId());
	}

	@After
	public void logOutAll() {
		LoginModule.instance().logOutAll();
	}

	@Test
	public void theRePushPromptSendsTheStoredSettingsAgain() {
		// Stores push for the second channel only, so the device is expected to receive channel 1.
		PushManager.instance().setRecords(Arrays.asList(mChannels.get(1).getId()), "VideoMotion");
		DeviceSimulator.SimDevice sim = DeviceSimulator.find("127.0.0.1", "37777");
		sim.pushChannels = new int[0];
		Robolectric.buildActivity(MainActivity.class).setup();
		// idleFor runs the main-looper work due in the next 600 ms, which lets the prompt show
		// before its positive button is clicked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		AppHost.shownDialog().findViewById(R.id.dialog_positive).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(AppHost.waitFor(() -> sim.pushChannels.length == 1));
		assertArrayEquals(new int[] { 1 }, sim.pushChannels);
		assertEquals("VideoMotion", sim.pushType);
	}

	@Test
	public void onANewInstallTheMenuOpensThePushSettingsThatSaveToTheDevice() {
		DeviceSimulator.SimDevice sim = DeviceSimulator.find("127.0.0.1", "37777");
		sim.pushChannels = new int[0];
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		View listWord = main.findViewById(R.id.title_right_caption);
		// The title's right caption shows on the opening page and is hidden once the push page is
		// up.
		assertEquals(View.VISIBLE, listWord.getVisibility());
		main.findViewById(R.id.menu_push).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Alarm push", ((TextView) main.findViewById(R.id.title_center)).getText().toString());
		assertEquals(View.INVISIBLE, listWord.getVisibility());
		ListView channels = (ListView) main.findViewById(R.id.main_fragment).findViewById(R.id.common_list);
		// Row 2 marks the third channel, so saving sends channel 2.
		channels.performItemClick(null, 2, 2);
		main.findViewById(R.id.push_save).performClick();
		assertTrue(AppHost.waitFor(() -> sim.pushChannels.length == 1));
		assertArrayEquals(new int[] { 2 }, sim.pushChannels);
	}

	private PlayWindow pushPreview(String msg) {
		Intent intent = new Intent().putExtra("isPushEvent", true).putExtra("msg", msg).putExtra("pushType", 2);
		MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		// Runs 100 ms of main-looper work so the pushed channel can start opening before the
		// caller waits on it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		return (PlayWindow) main.findViewById(R.id.preview_window);
	}

	@Test
	public void aPushMessagePlaysItsChannelAndAnUnknownOneSaysSo() {
		// The message names a type, a device id and a channel index. Index 1 of mNvr is the
		// channel named B, shown alone in one split. Device 999 is not stored, so its cell reports
		// that the channel no longer exists.
		final PlayWindow window = pushPreview("VideoMotion::" + mNvr.getId() + "::1");
		assertTrue(AppHost.waitFor(() -> window.isStreamPlayed(0)));
		assertEquals(1, window.getSplitNumber());
		assertTrue(((TextView) window.getChildAt(0)).getText().toString().startsWith("B"));

		PlayWindow unknown = pushPreview("VideoMotion::999::0");
		assertTrue(AppHost.waitFor(() -> ((TextView) unknown.getChildAt(0)).getText().toString()
				.contains("The channel of this alarm no longer exists")));
	}
}
