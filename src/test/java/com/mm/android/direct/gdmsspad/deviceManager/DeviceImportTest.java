/*
 * Drives the pad's add-device screen through Robolectric to import devices from a cloud account
 * and to set up a device by smart config. It checks what ends up in DeviceManager, ChannelManager
 * and the device simulator. Every test starts on the add form that openAddDevice opens and ends
 * with all devices logged out. The click, right and set helpers act on the right-hand fragment,
 * and click drains the main looper so each tap's work has run before the next step.
 * findCloudDevices and openSmartConfigForm fill the two forms that the tests then submit.
 */
package com.mm.android.direct.gdmsspad.deviceManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class DeviceImportTest {
	private RecordingMainActivity mMain;

	/**
	 * Runs before every test: it builds a fresh activity, then taps the device manager menu and
	 * then its add button, so each test begins on the add-device form.
	 */
	@Before
	public void openAddDevice() {
		mMain = Robolectric.buildActivity(RecordingMainActivity.class).setup().get();
		click(mMain.findViewById(R.id.menu_device_manager));
		click(mMain.findViewById(R.id.device_add));
	}

	/**
	 * Logs every device out after each test so no session carries into the next one.
	 */
	@After
	public void logOutAll() {
		LoginModule.instance().logOutAll();
	}

	/**
	 * Idling the main looper after the click runs whatever the click posted, so the next read of
	 * the screen already reflects it.
	 */
	private void click(View view) {
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Looks the id up only inside the right fragment, where the add form is shown; an id outside
	 * that fragment gives null.
	 */
	private View right(int id) {
		return mMain.findViewById(R.id.right_fragment).findViewById(id);
	}

	private void set(int id, String text) {
		((EditText) right(id)).setText(text);
	}

	/**
	 * Picks the cloud type, logs in as user cloud with the given password and waits for the list
	 * to get an adapter before handing the list back.
	 */
	private ListView findCloudDevices(String password) {
		click(right(R.id.device_type_cloud));
		set(R.id.cloud_user, "cloud");
		set(R.id.cloud_password, password);
		click(right(R.id.cloud_login));
		final ListView list = (ListView) right(R.id.cloud_list);
		AppHost.waitFor(() -> list.getAdapter() != null);
		return list;
	}

	/**
	 * The account lists two devices, and both rows are tapped before cloud_add. The second stored
	 * device must then have the expected serial as its ip, device type 0 and one normal channel,
	 * and the device list must show both devices.
	 */
	@Test
	public void importsTwoDevicesFromAnAccount() {
		ListView list = findCloudDevices("cloud123");
		assertEquals(2, list.getCount());
		list.performItemClick(null, 0, 0);
		list.performItemClick(null, 1, 0);
		click(right(R.id.cloud_add));

		List<Device> devices = DeviceManager.instance().getAllDevice();
		assertEquals(2, devices.size());
		assertEquals("4F0123456789ABD", devices.get(1).getIp());
		assertEquals(0, devices.get(1).getDeviceType());
		assertEquals(1, ChannelManager.instance().getNormalChannelsByDid(devices.get(1).getId()).size());
		assertEquals(2, ((ListView) mMain.findViewById(R.id.device_list)).getCount());
	}

	/**
	 * With the password nope the login fails: the toast gives the reason, the list stays empty,
	 * and pressing cloud_add anyway stores no device.
	 */
	@Test
	public void aWrongAccountPasswordShowsItsMessageAndAddsNothing() {
		ListView list = findCloudDevices("nope");
		assertEquals("Wrong user name or password", ShadowToast.getTextOfLatestToast());
		assertEquals(0, list.getCount());
		click(right(R.id.cloud_add));
		assertTrue(DeviceManager.instance().getAllDevice().isEmpty());
	}

	/**
	 * Picks the smart-config type and fills name, serial and password; the serial is typed in
	 * lower case, while the test later finds the simulator by its upper-case form.
	 */
	private void openSmartConfigForm() {
		click(right(R.id.device_type_smart_config));
		set(R.id.devicemanager_name_edittext, "Porch");
		set(R.id.devicemanager_sn_edittext, "4f0000000000001");
		set(R.id.devicemanager_password_edittext, "admin123");
	}

	@Test
	public void smartConfigBringsTheDeviceOnlineSavesItAndAsksToPreviewIt() {
		// Wi-Fi is reported as connected first, because without it Next only shows a toast, as
		// withoutWifiNextSaysSo checks.
		ConnectivityManager cm = (ConnectivityManager) mMain.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		openSmartConfigForm();
		click(right(R.id.devicemanager_next));
		// The SSID shown on the form is kept so the test can check that the simulator received
		// that same network name.
		String ssid = ((TextView) right(R.id.smartconfig_ssid)).getText().toString();
		set(R.id.smartconfig_password, "wifi-secret");
		click(right(R.id.smartconfig_start));
		// start_preview only exists once the flow has finished, so waiting for it marks the point
		// where the device is online and saved.
		assertTrue(AppHost.waitFor(() -> right(R.id.start_preview) != null));

		DeviceSimulator.SimDevice sim = DeviceSimulator.find("4F0000000000001", "");
		assertTrue(sim.online);
		assertEquals(ssid, sim.ssid);
		assertEquals("wifi-secret", sim.ssidPassword);
		Device saved = DeviceManager.instance().getAllDevice().get(0);
		assertEquals("Porch", saved.getDeviceName());

		// upgradeState is set to 1 before preview is tapped so that an alert dialog appears; its
		// positive button is pressed, and the state is reset to 0 before the test waits for the
		// preview message.
		sim.upgradeState = 1;
		click(right(R.id.start_preview));
		assertTrue(AppHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		sim.upgradeState = 0;
		// The first recorded message must carry code 1004 and the saved device's normal channel
		// ids, in the order ChannelManager returns them.
		assertTrue(AppHost.waitFor(() -> !mMain.messages.isEmpty()));
		Message msg = mMain.messages.get(0);
		assertEquals(1004, msg.what);
		List<Integer> ids = new ArrayList<Integer>();
		for (Channel channel : ChannelManager.instance().getNormalChannelsByDid(saved.getId())) {
			ids.add(channel.getId());
		}
		assertEquals(ids, msg.getData().getIntegerArrayList("channelIds"));
	}

	@Test
	public void withoutWifiNextSaysSo() {
		openSmartConfigForm();
		click(right(R.id.devicemanager_next));
		assertEquals("Connect to a Wi-Fi network first", ShadowToast.getTextOfLatestToast());
		assertEquals(null, right(R.id.smartconfig_start));
	}
}
