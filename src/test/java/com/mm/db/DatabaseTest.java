package com.mm.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mm.android.direct.gdmsspad.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

	@Test
	public void newIdComesFromTheSequenceAndIsNeverReused() {
		assertEquals(-1, DBHelper.instance().getSequence("devices"));
		AppHost.storeDevice("a", "127.0.0.1", "37777", 3, "x");
		Device second = AppHost.storeDevice("b", "127.0.0.2", "37777", 3, "x");
		assertEquals(2, second.getId());
		DeviceManager.instance().delDeviceById(second.getId());
		assertTrue(ChannelManager.instance().getNormalChannelsByDid(2).isEmpty());
		assertEquals(3, AppHost.storeDevice("c", "127.0.0.3", "37777", 3, "x").getId());
	}

	@Test
	public void nameAndAddressExistenceChecks() {
		Device cam = AppHost.storeDevice("Gate", "cam1.quickddns.com", "37777", 1, "x");
		DeviceManager manager = DeviceManager.instance();
		assertTrue(manager.isNameExist("Gate", 0));
		assertFalse(manager.isNameExist("Gate", cam.getId()));
		assertFalse(manager.isNameExist("Yard", 0));
		assertTrue(manager.isDevExist("Other", "CAM1.QUICKDDNS.COM", "37777", 0));
		assertFalse(manager.isDevExist("Other", "CAM1.QUICKDDNS.COM", "37778", 0));
	}

	@Test
	public void normalChannelsLeaveOutTheZeroChannelAndFollowRenames() {
		Device nvr = AppHost.storeDevice("NVR", "127.0.0.1", "37777", 3, "x");
		ChannelManager channels = ChannelManager.instance();
		channels.updateChannelNames(nvr.getId(), new String[] { "A", "B", "C" });
		nvr.setSupportPreview(true);
		channels.insertZeroChannel(nvr, 3);
		List<Channel> normal = channels.getNormalChannelsByDid(nvr.getId());
		assertEquals(3, normal.size());
		assertEquals("C", normal.get(2).getName());
		assertEquals(3, DeviceManager.instance().getDeviceByID(nvr.getId()).getChannelCount());
		assertEquals(nvr.getId(), DeviceManager.instance().getDeviceByChannelID(normal.get(1).getId()).getId());

		channels.updateChannelNames(nvr.getId(), new String[] { "A" });
		assertEquals(1, channels.getNormalChannelsByDid(nvr.getId()).size());
		assertEquals(1, DeviceManager.instance().getDeviceByID(nvr.getId()).getChannelCount());
	}
}
