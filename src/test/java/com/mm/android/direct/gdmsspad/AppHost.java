/*
 * Test helpers that play the Android host under Robolectric, where posted work runs only when the
 * test advances the main looper. waitFor polls a condition in real time while idling the looper,
 * so results that worker threads post back get handled. waitForSplash builds on it, startApp
 * chains that wait with startNext, and the view helpers read and capture the screen reached.
 */
package com.mm.android.direct.gdmsspad;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.buss.device.DeviceModule;
import com.mm.db.Device;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Does what the Android host does for the app under Robolectric: runs the splash until it moves
 * on, starts the activity it asked for, and lets worker threads post back to the main thread.
 */
public final class AppHost {
	private AppHost() {
	}

	/** Idles the main looper until the condition holds, for up to ten seconds of real time. */
	public static boolean waitFor(java.util.function.BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			// Idling first runs whatever worker threads have posted since the last pass, so the
			// condition sees its effects.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			try {
				// The real sleep gives worker threads time to post; an interrupt ends the wait as
				// false, as the timeout does.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return false;
			}
		}
		return false;
	}

	/** Runs the splash's wait: ends when it has started an activity, shown a dialog or finished. */
	public static void waitForSplash(final SplashActivity splash) {
		// Only a showing dialog owned by this splash counts, so one left from another activity
		// doesn't end the wait.
		waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null
				|| (shownDialog() != null && shownDialog().getOwnerActivity() == splash) || splash.isFinishing());
	}

	/** The dialog showing now, if any. */
	public static android.app.Dialog shownDialog() {
		android.app.Dialog dialog = ShadowDialog.getLatestDialog();
		// The latest dialog may no longer be showing, hence the isShowing check.
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	/** Starts the activity that the given one asked for, as the host would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> ActivityController<T> startNext(Activity from) throws ClassNotFoundException {
		// This takes the intent off the queue, so a second call gets the next one; from must
		// already have started an activity.
		Intent intent = shadowOf(from).getNextStartedActivity();
		Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
		// setup runs create, start, post-create, resume and visible, so the activity is fully on
		// screen when returned.
		return Robolectric.buildActivity(cls, intent).setup();
	}

	/** The app's start: the splash, its wait, then the activity it opens. */
	public static ActivityController<Activity> startApp() throws ClassNotFoundException {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		waitForSplash(splash);
		return startNext(splash);
	}

	public static List<String> visibleTexts(View view) {
		List<String> texts = new ArrayList<String>();
		collect(view, texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		// Hidden views and everything under them are skipped, as are empty texts.
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), texts);
			}
		}
	}

	public static File screenshot(Activity activity, String name) throws Exception {
		View decor = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		// Draws the decor at its laid-out size into a new bitmap. The file goes to target/screens
		// under the working directory and replaces one of the same name.
		decor.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		File file = new File(dir, name + ".png");
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}

	/** Stores a device with one channel through the app's own store, as before its first login. */
	public static Device storeDevice(String name, String ip, String port, int deviceType, String password) {
		Device device = new Device();
		device.setDeviceName(name);
		device.setIp(ip);
		device.setPort(port);
		device.setUserName("admin");
		device.setPassWord(password);
		device.setPreviewType(1);
		device.setPlaybackType(2);
		device.setDeviceType(deviceType);
		// Stored through DeviceModule, so the rows are what the app itself would write.
		DeviceModule.instance().addDevice(device, RuntimeEnvironment.getApplication());
		return device;
	}
}
