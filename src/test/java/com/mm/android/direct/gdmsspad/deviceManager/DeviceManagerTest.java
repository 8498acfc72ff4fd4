/*
 * Drives the pad's device manager screen to add, validate, edit and preview devices, and checks
 * the results in DeviceManager, ChannelManager, AlarmChannelManager and the simulated devices.
 * Each test begins with the device manager open and ends with every device logged out. openForm
 * walks the add flow and fills the form, title_right saves it, and stored finds the saved device
 * by its name. The live-preview tests wait for the activity's recorded message and compare its
 * channel ids with channelIds. The default-password tests also run PasswordChangeActivity and hand
 * its result back to the main activity by hand.
 */
package com.mm.android.direct.gdmsspad.deviceManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.company.NetSDK.DeviceSimulator;
import com.mm.android.direct.gdmsspad.AppHost;
import com.mm.android.direct.gdmsspad.R;
import com.mm.android.direct.gdmsspad.RecordingMainActivity;
import com.mm.buss.login.LoginModule;
import com.mm.db.AlarmChannelManager;
import com.mm.db.Channel;
import com.mm.db.ChannelManager;
import com.mm.db.Device;
import com.mm.db.DeviceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class DeviceManagerTest {

	private RecordingMainActivity mMain;

	/**
	 * Builds a fresh activity and opens the device manager menu, so every test starts from the
	 * device list.
	 */
	@Before
	public void openDeviceManager() {
		mMain = Robolectric.buildActivity(RecordingMainActivity.class).setup().get();
		click(R.id.menu_device_manager);
	}

	@After
	public void logOutAll() {
		LoginModule.instance().logOutAll();
	}

	private View right(int id) {
		return mMain.findViewById(R.id.right_fragment).findViewById(id);
	}

	/**
	 * Prefers the view inside the right fragment and falls back to the whole activity when that
	 * fragment is absent or lacks the id. This lets one helper reach both menu buttons and form
	 * fields. The looper is idled after the click.
	 */
	private void click(int id) {
		View view = mMain.findViewById(R.id.right_fragment) == null ? null : right(id);
		(view != null ? view : mMain.findViewById(id)).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	private void set(int id, String text) {
		((EditText) right(id)).setText(text);
	}

	/**
	 * The address goes into the serial field for the P2P type and into the address field for every
	 * other type; the form is filled but not saved.
	 */
	private void openForm(int typeId, String name, String address, String port, String password) {
		click(R.id.device_add);
		click(typeId);
		set(R.id.devicemanager_name_edittext, name);
		set(typeId == R.id.device_type_p2p ? R.id.devicemanager_sn_edittext : R.id.devicemanager_adress_edittext, address);
		set(R.id.devicemanager_port_edittext, port);
		set(R.id.devicemanager_password_edittext, password);
	}

	/**
	 * Searches all stored devices by exact name and returns the first match, or null when no
	 * device has that name.
	 */
	private Device stored(String name) {
		for (Device device : DeviceManager.instance().getAllDevice()) {
			if (device.getDeviceName().equals(name)) {
				return device;
			}
		}
		return null;
	}

	@Test
	public void addsADeviceOfEachAddressKindWithItsChannels() {
		// Each row holds the type button, the typed address, the expected device type and the
		// address as stored. The first two rows come back upper-cased, and the last two are kept
		// as typed. The type number also serves as the name suffix, dev0 to dev3.
		Object[][] kinds = { { R.id.device_type_p2p, "4f0123456789abc", 0, "4F0123456789ABC" },
				{ R.id.device_type_quick_ddns, "cam1.quickddns.com", 1, "CAM1.QUICKDDNS.COM" },
				{ R.id.device_type_dahua_ddns, "cam2.ddns.example", 2, "cam2.ddns.example" },
				{ R.id.device_type_ip, "127.0.0.1", 3, "127.0.0.1" } };
		for (Object[] kind : kinds) {
			openForm((Integer) kind[0], "dev" + kind[2], (String) kind[1], "37777", "admin123");
			click(R.id.title_right);
			Device device = stored("dev" + kind[2]);
			assertEquals(kind[3], device.getIp());
			assertEquals(kind[2], device.getDeviceType());
			// Every saved device must get one normal channel and 20 alarm channels, and after the
			// loop the list shows all four devices.
			assertEquals(1, ChannelManager.instance().getNormalChannelsByDid(device.getId()).size());
			assertEquals(20, AlarmChannelManager.instance().getAlarmChannelsByDev(device.getId()).size());
		}
		assertEquals(4, ((ListView) mMain.findViewById(R.id.device_list)).getCount());
	}

	@Test
	public void emptyNameAndBadPortShowTheirMessageAndStoreNothing() {
		openForm(R.id.device_type_ip, "", "127.0.0.1", "37777", "admin123");
		click(R.id.title_right);
		assertEquals("Enter the device name", ShadowToast.getTextOfLatestToast());
		assertEquals("Back", ((TextView) right(R.id.title_left)).getText().toString());

		set(R.id.devicemanager_name_edittext, "NVR");
		set(R.id.devicemanager_port_edittext, "70000");
		click(R.id.title_right);
		assertEquals("The port must be from 1 to 65535", ShadowToast.getTextOfLatestToast());
		assertTrue(DeviceManager.instance().getAllDevice().isEmpty());
	}

	@Test
	public void editingChangesTheStoredDevice() {
		// The device is stored directly through AppHost, so the menu is tapped again to make the
		// list show it before its row is opened.
		Device device = AppHost.storeDevice("Old", "127.0.0.1", "37777", 3, "admin123");
		click(R.id.menu_device_manager);
		ListView list = (ListView) mMain.findViewById(R.id.device_list);
		list.performItemClick(list.getChildAt(0), 0, 0);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("Old", ((EditText) right(R.id.devicemanager_name_edittext)).getText().toString());

		// The edit form's left title reads Close, where the add form's reads Back.
		assertEquals("Close", ((TextView) right(R.id.title_left)).getText().toString());
		set(R.id.devicemanager_name_edittext, "New");
		click(R.id.title_right);
		assertEquals("New", DeviceManager.instance().getDeviceByID(device.getId()).getDeviceName());
		// The list item at position 0 is the device name itself, so after saving it must read New.
		assertEquals("New", list.getItemAtPosition(0));
	}

	/**
	 * Waits for the first message the activity records, requires code 5, and returns the channel
	 * ids that message carries.
	 */
	private List<Integer> waitForPreview() {
		assertTrue(AppHost.waitFor(() -> !mMain.messages.isEmpty()));
		Message msg = mMain.messages.get(0);
		assertEquals(5, msg.what);
		return msg.getData().getIntegerArrayList("channelIds");
	}

	/**
	 * Collects the channel ids in the order ChannelManager returns them, which is the order the
	 * preview message must match.
	 */
	private static List<Integer> channelIds(Device device) {
		List<Integer> ids = new ArrayList<Integer>();
		for (Channel channel : ChannelManager.instance().getNormalChannelsByDid(device.getId())) {
			ids.add(channel.getId());
		}
		return ids;
	}

	@Test
	public void startLivePreviewLogsInAndAsksToPreviewTheDevicesChannels() {
		openForm(R.id.device_type_ip, "NVR", "127.0.0.1", "37777", "admin123");
		click(R.id.devicemanager_livepreview_btn);
		List<Integer> ids = waitForPreview();
		Device device = stored("NVR");
		assertEquals(channelIds(device), ids);
		assertEquals(8, ids.size());
		assertEquals("Yard", ChannelManager.instance().getNormalChannelsByDid(device.getId()).get(1).getName());
	}

	private static void enterNewPassword(PasswordChangeActivity change, String password) {
		((EditText) change.findViewById(R.id.newpassword_edit)).setText(password);
		((EditText) change.findViewById(R.id.confirmpassword_edit)).setText(password);
		change.findViewById(R.id.password_button).performClick();
	}

	@Test
	public void startLivePreviewWithAdminAdminChangesThePasswordFirst() {
		DeviceSimulator.SimDevice sim = new DeviceSimulator.SimDevice();
		sim.address = "127.0.0.5:37777";
		sim.channels = 2;
		sim.upgradeState = 1;
		DeviceSimulator.add(sim);
		openForm(R.id.device_type_ip, "Fresh", "127.0.0.5", "37777", "admin");
		click(R.id.devicemanager_livepreview_btn);
		assertTrue(AppHost.waitFor(() -> shadowOf(mMain).peekNextStartedActivityForResult() != null));
		ShadowActivity.IntentForResult ask = shadowOf(mMain).getNextStartedActivityForResult();
		assertEquals(PasswordChangeActivity.class.getName(), ask.intent.getComponent().getClassName());

		// The activity is built from the launching intent, so it receives the same extras the main
		// activity sent.
		PasswordChangeActivity change = Robolectric.buildActivity(PasswordChangeActivity.class, ask.intent).setup().get();
		// Fifteen characters, but 45 bytes of UTF-8: too long for the device's 32-byte buffer.
		String long15 = "密码密码密码密码密码密码密码密";
		// A rejected password sets an error on the field and leaves the simulator's password at
		// admin.
		enterNewPassword(change, long15);
		assertEquals("The password is too long", ((EditText) change.findViewById(R.id.newpassword_edit)).getError().toString());
		assertEquals("admin", sim.password);

		// An accepted password reaches the simulator before the activity finishes with result code
		// 123.
		enterNewPassword(change, "secret1");
		assertTrue(AppHost.waitFor(change::isFinishing));
		assertEquals("secret1", sim.password);
		assertEquals(123, shadowOf(change).getResultCode());

		// The result is passed back by hand, since Robolectric does not return it on its own; the
		// test then waits until the latest dialog is no longer a progress dialog, which leaves the
		// upgrade prompt.
		shadowOf(mMain).receiveResult(ask.intent, 123, shadowOf(change).getResultIntent());
		assertTrue(AppHost.waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)));
		AlertDialog upgrade = ShadowAlertDialog.getLatestAlertDialog();
		upgrade.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		List<Integer> ids = waitForPreview();
		Device device = stored("Fresh");
		// The stored device now holds the new password, and the preview carries its channels.
		assertEquals("secret1", device.getPassWord());
		assertEquals(channelIds(device), ids);
		assertNotEquals(0, ids.size());
	}

	@Test
	public void editingADefaultPasswordDeviceKeepsItOnCancelAndSavesItAfterTheChange() throws Exception {
		DeviceSimulator.SimDevice sim = new DeviceSimulator.SimDevice();
		sim.address = "127.0.0.6:37777";
		DeviceSimulator.add(sim);
		Device device = AppHost.storeDevice("Cam", "127.0.0.6", "37777", 3, "admin");
		click(R.id.menu_device_manager);
		ListView list = (ListView) mMain.findViewById(R.id.device_list);
		list.performItemClick(list.getChildAt(0), 0, 0);
		shadowOf(android.os.Looper.getMainLooper()).idle();

		click(R.id.devicemanager_livepreview_btn);
		assertTrue(AppHost.waitFor(() -> shadowOf(mMain).peekNextStartedActivityForResult() != null));
		ShadowActivity.IntentForResult ask = shadowOf(mMain).getNextStartedActivityForResult();
		PasswordChangeActivity change = Robolectric.buildActivity(PasswordChangeActivity.class, ask.intent).setup().get();
		// The cancelled activity's result is still delivered with code 123, the same path a real
		// return takes.
		change.findViewById(R.id.cancel_button).performClick();
		shadowOf(mMain).receiveResult(ask.intent, 123, shadowOf(change).getResultIntent());
		assertNotNull(DeviceManager.instance().getDeviceByID(device.getId()));

		click(R.id.devicemanager_livepreview_btn);
		assertTrue(AppHost.waitFor(() -> shadowOf(mMain).peekNextStartedActivityForResult() != null));
		ask = shadowOf(mMain).getNextStartedActivityForResult();
		change = Robolectric.buildActivity(PasswordChangeActivity.class, ask.intent).setup().get();
		enterNewPassword(change, "secret2");
		assertTrue(AppHost.waitFor(change::isFinishing));

		// While another caller holds the device SDK, the result must still return at once.
		CountDownLatch held = new CountDownLatch(1);
		CountDownLatch returned = new CountDownLatch(1);
		// The holder takes the lock, signals held, and keeps the lock until returned is counted
		// down or three seconds pass.
		Thread holder = new Thread(() -> {
			synchronized (DeviceSimulator.class) {
				held.countDown();
				try {
					returned.await(3, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
		});
		holder.start();
		// Blocks until the lock is surely held before the result is delivered.
		held.await();
		shadowOf(mMain).receiveResult(ask.intent, 123, shadowOf(change).getResultIntent());
		// The holder is still inside its wait, so receiveResult came back while the lock was held.
		assertTrue(holder.isAlive());
		// Releasing the holder frees the lock, so the preview can go ahead.
		returned.countDown();

		assertEquals(channelIds(device), waitForPreview());
		assertEquals("secret2", DeviceManager.instance().getDeviceByID(device.getId()).getPassWord());
	}
}
