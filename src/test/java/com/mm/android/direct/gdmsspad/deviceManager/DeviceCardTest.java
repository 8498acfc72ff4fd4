/*
 * Tests the device card flow in MainActivity's device manager. Devices selected in the card list
 * become a QR code in QRCodeActivity, and feeding that picture to CaptureActivity after the store
 * is emptied brings them back. The test plays host for every activity hop, and each click idles
 * the looper before the test looks in right_fragment.
 */
package com.mm.android.direct.gdmsspad.deviceManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.direct.gdmsspad.AppHost;
import com.mm.android.direct.gdmsspad.MainActivity;
import com.mm.android.direct.gdmsspad.R;
import com.mm.db.ChannelManager;
import com.mm.db.Device;
import com.mm.db.DeviceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class DeviceCardTest {
	private MainActivity mMain;

	@Before
	public void start() {
		mMain = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private void click(View view) {
		view.performClick();
		// Idling runs what the click posted, such as a fragment change, before the test looks for
		// its views.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private View right(int id) {
		// Looks only inside the right-hand pane, so a view with the same id elsewhere isn't
		// matched.
		return mMain.findViewById(R.id.right_fragment).findViewById(id);
	}

	/** Scans the picture with CaptureActivity as its camera would, and hands its result back. */
	private void scan(Bitmap picture, ShadowActivity.IntentForResult ask) {
		CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, ask.intent).setup().get();
		int w = picture.getWidth();
		int h = picture.getHeight();
		// A YUV 4:2:0 frame holds w*h luminance bytes and half as many colour bytes. Only the
		// luminance part is filled, with the pixel's grey average. E.g. 200x200 makes 60000 bytes,
		// the first 40000 grey.
		byte[] frame = new byte[w * h * 3 / 2];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int c = picture.getPixel(x, y);
				frame[y * w + x] = (byte) ((Color.red(c) + Color.green(c) + Color.blue(c)) / 3);
			}
		}
		Camera camera = Camera.open();
		Camera.Parameters parameters = camera.getParameters();
		// The shadow camera's preview size tells the activity the frame's width and height.
		parameters.setPreviewSize(w, h);
		camera.setParameters(parameters);
		capture.onPreviewFrame(frame, camera);
		assertEquals(101, shadowOf(capture).getResultCode());
		// Its result intent goes to MainActivity under the original request, and idling then runs
		// the updates that follow.
		shadowOf(mMain).receiveResult(ask.intent, 101, shadowOf(capture).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aCardOfTwoDevicesIsShownAsAQrCodeAndScannedBackIntoAnotherInstall() {
		Device gate = AppHost.storeDevice("Gate", "127.0.0.1", "37777", 3, "admin123");
		// The first device gets four named channels, which must survive the round trip.
		ChannelManager.instance().updateChannelNames(gate.getId(), new String[] { "A", "B", "C", "D" });
		AppHost.storeDevice("Yard", "4F0123456789ABC", "37777", 0, "admin123");
		click(mMain.findViewById(R.id.menu_device_manager));
		click(mMain.findViewById(R.id.device_card));

		ListView list = (ListView) right(R.id.common_list);
		list.performItemClick(null, 1, 0);
		list.performItemClick(null, 2, 0);
		// The button with id cancel confirms here, starting QRCodeActivity.
		click(right(R.id.cancel));
		Intent show = shadowOf(mMain).getNextStartedActivity();
		QRCodeActivity qr = Robolectric.buildActivity(QRCodeActivity.class, show).setup().get();
		// The code is read from the image view's bitmap, the pixels a camera would see.
		Bitmap code = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.qrcode_image)).getDrawable()).getBitmap();

		for (Device device : DeviceManager.instance().getAllDevice()) {
			DeviceManager.instance().delDeviceById(device.getId());
		}
		click(mMain.findViewById(R.id.device_add));
		click(right(R.id.title_right));
		ShadowActivity.IntentForResult ask = shadowOf(mMain).getNextStartedActivityForResult();
		assertEquals(CaptureActivity.class.getName(), ask.intent.getComponent().getClassName());
		scan(code, ask);

		List<Device> devices = DeviceManager.instance().getAllDevice();
		// Both devices return in order, the first with its four channels and the second with its
		// address and type.
		assertEquals(2, devices.size());
		assertEquals("Gate", devices.get(0).getDeviceName());
		assertEquals("127.0.0.1", devices.get(0).getIp());
		assertEquals(4, ChannelManager.instance().getNormalChannelsByDid(devices.get(0).getId()).size());
		assertEquals("4F0123456789ABC", devices.get(1).getIp());
		assertEquals(0, devices.get(1).getDeviceType());
		assertEquals(2, ((ListView) mMain.findViewById(R.id.device_list)).getCount());
	}

	@Test
	public void aScannedSerialFillsTheSerialField() {
		click(mMain.findViewById(R.id.menu_device_manager));
		click(mMain.findViewById(R.id.device_add));
		click(right(R.id.device_type_p2p));
		View button = right(R.id.devicemanager_qrcode_btn);
		ViewGroup box = (ViewGroup) button.getParent();
		// The label beside the button reads Scan; the test finds it as the box's second child.
		assertEquals("Scan", ((TextView) box.getChildAt(1)).getText().toString());
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			// Down then up go to the box at half the button's size, in the box's own coordinates.
			box.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, button.getWidth() / 2, button.getHeight() / 2, 0));
		}
		shadowOf(Looper.getMainLooper()).idle();
		ShadowActivity.IntentForResult ask = shadowOf(mMain).getNextStartedActivityForResult();
		Intent result = new Intent().putExtra("request", "4F0123456789ABC");
		// A result carrying the serial under the request extra comes back as if from the scanner,
		// with result code 101.
		shadowOf(mMain).receiveResult(ask.intent, 101, result);
		assertEquals("4F0123456789ABC", ((EditText) right(R.id.devicemanager_sn_edittext)).getText().toString());
	}

	@Test
	public void confirmIsDisabledAndDoesNothingUntilADeviceIsSelected() {
		AppHost.storeDevice("Gate", "127.0.0.1", "37777", 3, "admin123");
		click(mMain.findViewById(R.id.menu_device_manager));
		click(mMain.findViewById(R.id.device_card));
		assertEquals("Select all", ((TextView) right(R.id.title_right)).getText().toString());
		// With nothing selected, the button is disabled and a click starts nothing; one selection
		// enables it.
		assertFalse(right(R.id.cancel).isEnabled());
		click(right(R.id.cancel));
		assertNull(shadowOf(mMain).getNextStartedActivity());
		((ListView) right(R.id.common_list)).performItemClick(null, 1, 0);
		assertTrue(right(R.id.cancel).isEnabled());
	}
}
