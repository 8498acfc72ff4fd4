/*
 * Checks the device store's rules: ids are not reused after a delete, and a device is refused when
 * its name, or its address with the same port, is already stored.
 */
package com.mm.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mm.android.direct.gdmsspad.AppHost;
import com.mm.buss.device.DeviceModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

	private static boolean add(String name, String ip, String port) {
		Device device = new Device();
		device.setDeviceName(name);
		device.setIp(ip);
		device.setPort(port);
		return DeviceModule.instance().addDevice(device, RuntimeEnvironment.getApplication());
	}

	@Test
	public void aDeletedDevicesIdIsNeverGivenAgain() {
		AppHost.storeDevice("a", "127.0.0.1", "37777", 3, "x");
		Device second = AppHost.storeDevice("b", "127.0.0.2", "37777", 3, "x");
		assertEquals(2, second.getId());
		// Deleting id 2 also drops its channels, and the next device gets id 3, not the freed 2.
		DeviceManager.instance().delDeviceById(second.getId());
		assertTrue(ChannelManager.instance().getNormalChannelsByDid(2).isEmpty());
		assertEquals(3, AppHost.storeDevice("c", "127.0.0.3", "37777", 3, "x").getId());
	}

	@Test
	public void aStoredNameOrAddressAndPortIsNotAddedAgain() {
		// The address match ignores case: CAM1.QUICKDDNS.COM on port 37777 is refused, but on
		// 37778 it is accepted, leaving two devices.
		assertTrue(add("Gate", "cam1.quickddns.com", "37777"));
		assertFalse(add("Gate", "cam2.quickddns.com", "37777"));
		assertFalse(add("Other", "CAM1.QUICKDDNS.COM", "37777"));
		assertTrue(add("Other", "CAM1.QUICKDDNS.COM", "37778"));
		assertEquals(2, DeviceManager.instance().getAllDevice().size());
	}
}
