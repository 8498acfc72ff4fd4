/*
 * Checks LoginModule.getLoginHandle against simulated devices: a good login, a wrong password, a
 * device of another make, a P2P serial and a one-channel door station. A handle of 0 means the
 * login failed; errorCode then holds the reason, which ErrorHelper turns into text. On success,
 * the tests read what the login stored in DeviceManager and ChannelManager.
 */
package com.mm.buss.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.company.NetSDK.FinalVar;
import com.mm.Component.Login.LoginHandle;
import com.mm.db.Channel;
import com.mm.db.ChannelManager;
import com.mm.db.Device;
import com.mm.db.DeviceManager;
import com.mm.logic.utility.ErrorHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoginModuleTest {

	@After
	public void logOutAll() {
		LoginModule.instance().logOutAll();
	}

	/**
	 * Names each device after its address, so no two devices in one test share a name.
	 */
	private static Device store(String ip, String port, int deviceType, String password) {
		return com.mm.android.direct.gdmsspad.AppHost.storeDevice("dev " + ip, ip, port, deviceType, password);
	}

	@Test
	public void loginRenamesTheStoredChannelsAndAddsTheZeroChannel() {
		Device nvr = store("127.0.0.1", "37777", 3, "admin123");
		LoginHandle handle = LoginModule.instance().getLoginHandle(nvr);
		assertNotEquals(0, handle.handle);

		// The login leaves eight normal channels, named Channel 01 to Channel 08, and the stored
		// device records that count and preview support.
		List<Channel> channels = ChannelManager.instance().getNormalChannelsByDid(nvr.getId());
		assertEquals(8, channels.size());
		assertEquals("Channel 01", channels.get(0).getName());
		assertEquals("Channel 08", channels.get(7).getName());
		Device stored = DeviceManager.instance().getDeviceByID(nvr.getId());
		assertEquals(8, stored.getChannelCount());
		assertTrue(stored.isSupportPreview());
	}

	@Test
	public void wrongPasswordFailsWithItsCodeAndMessage() {
		Device nvr = store("127.0.0.1", "37777", 3, "wrong");
		LoginHandle handle = LoginModule.instance().getLoginHandle(nvr);
		assertEquals(0, handle.handle);
		assertEquals(FinalVar.NET_LOGIN_ERROR_PASSWORD, handle.errorCode);
		assertEquals("Wrong user name or password", ErrorHelper.getError(handle.errorCode, RuntimeEnvironment.getApplication()));
		// A failed login leaves the single normal channel the device was stored with.
		assertEquals(1, ChannelManager.instance().getNormalChannelsByDid(nvr.getId()).size());
	}

	@Test
	public void anotherMakersDeviceIsRefused() {
		Device other = store("127.0.0.3", "37777", 3, "admin123");
		LoginHandle handle = LoginModule.instance().getLoginHandle(other);
		assertEquals(0, handle.handle);
		assertEquals(-2147483569, handle.errorCode);
		assertEquals("This device is not supported by this software",
				ErrorHelper.getError(handle.errorCode, RuntimeEnvironment.getApplication()));
	}

	@Test
	public void p2pLoginTakesTheTypeOfTheServerThatAnswered() {
		Device p2p = store("4F0123456789ABC", "37777", 4, "admin123");
		assertNotEquals(0, LoginModule.instance().getLoginHandle(p2p).handle);
		// The stored type, 4 when the device was added, reads 0 after the login.
		assertEquals(0, DeviceManager.instance().getDeviceByID(p2p.getId()).getDeviceType());
	}

	@Test
	public void aOneChannelDoorStationIsFlagged() {
		Device door = store("127.0.0.2", "37777", 3, "admin123");
		assertNotEquals(0, LoginModule.instance().getLoginHandle(door).handle);
		// getType, not getDeviceType, marks the door station: it reads 1 after login.
		assertEquals(1, DeviceManager.instance().getDeviceByID(door.getId()).getType());
	}
}
