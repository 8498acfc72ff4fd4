/*
 * Checks the preview's local tools on the simulated recorder: snapshots saved as files and listed
 * on the local-file screen, a recording written to a file, and instant replay with its fallback to
 * live when a device keeps no recordings. Saved files are read back through LocalFileManager by
 * type.
 */
package com.mm.android.direct.gdmsspad.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.company.NetSDK.DeviceSimulator;
import com.mm.android.direct.gdmsspad.AppHost;
import com.mm.android.direct.gdmsspad.R;
import com.mm.android.direct.gdmsspad.localFile.LocalFileManager;
import com.mm.db.Channel;
import com.mm.db.ChannelManager;
import com.mm.db.Device;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PreviewToolsTest extends PreviewTestBase {

	private List<File> files(String type) {
		return LocalFileManager.get(mMain).query(type);
	}

	@Test
	public void quickSnapshotsAreSavedAndListedInLocalFiles() throws Exception {
		preview(channelIds(1));
		click(R.id.livepreview_snapshot_btn);
		// Two more early in one second of the clock that names the files.
		while (System.currentTimeMillis() % 1000 > 200) {
			Thread.sleep(10);
		}
		click(R.id.livepreview_snapshot_btn);
		click(R.id.livepreview_snapshot_btn);
		assertEquals("Snapshot saved", ShadowToast.getTextOfLatestToast());
		List<File> saved = files("snapshot");
		assertEquals(3, saved.size());
		assertTrue(saved.get(0).length() > 0);

		click(R.id.menu_local_file);
		final ListView list = (ListView) mMain.findViewById(R.id.common_list);
		assertTrue(AppHost.waitFor(() -> list.getCount() == 3));
		// The list's first row ends with the name of the first queried file, so both list the
		// files in the same order.
		assertTrue(((String) list.getItemAtPosition(0)).endsWith(saved.get(0).getName()));
	}

	@Test
	public void aRecordingStartsAndStopsIntoAFile() {
		preview(channelIds(1));
		click(R.id.livepreview_record_btn);
		assertEquals("Recording", ShadowToast.getTextOfLatestToast());
		// While recording, the cell's text carries "#0"; the message shows that text if the check
		// fails.
		assertTrue(cellText(0), cellText(0).contains("#0"));
		click(R.id.livepreview_record_btn);
		assertEquals("Recording stopped", ShadowToast.getTextOfLatestToast());
		assertFalse(cellText(0).contains("#0"));
		assertEquals(1, files("video").size());
		assertTrue(files("video").get(0).length() > 0);
	}

	@Test
	public void instantReplayPlaysTheRecordingEndsOnASecondPressOrFallsBackToLive() {
		preview(channelIds(1));
		click(R.id.livepreview_realtime_btn);
		assertTrue(AppHost.waitFor(() -> cellText(0).contains("REPLAY")));
		assertTrue(mMain.findViewById(R.id.livepreview_realtime_btn).isSelected());
		click(R.id.livepreview_realtime_btn);
		assertTrue(AppHost.waitFor(() -> window().isStreamPlayed(0) && !cellText(0).contains("REPLAY")));
		assertFalse(mMain.findViewById(R.id.livepreview_realtime_btn).isSelected());

		// A second simulated device that keeps no recordings, keyed host:port so find() matches it
		// on its first lookup; the password "admin" given below matches SimDevice's default.
		DeviceSimulator.SimDevice sim = new DeviceSimulator.SimDevice();
		sim.address = "127.0.0.6:37777";
		sim.records = false;
		DeviceSimulator.add(sim);
		Device plain = AppHost.storeDevice("Plain", "127.0.0.6", "37777", 3, "admin");
		ArrayList<Integer> ids = new ArrayList<Integer>();
		for (Channel channel : ChannelManager.instance().getNormalChannelsByDid(plain.getId())) {
			ids.add(channel.getId());
		}
		preview(ids);
		click(R.id.livepreview_realtime_btn);
		assertTrue(AppHost.waitFor(() -> "The device has no recording of that time".equals(ShadowToast.getTextOfLatestToast())));
		// After the refusal, the cell must be playing live again, not left in replay.
		assertTrue(AppHost.waitFor(() -> window().isStreamPlayed(0)));
		assertFalse(cellText(0).contains("REPLAY"));
	}
}
