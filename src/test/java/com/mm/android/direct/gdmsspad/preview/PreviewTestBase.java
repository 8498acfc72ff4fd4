package com.mm.android.direct.gdmsspad.preview;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.mm.android.direct.gdmsspad.AppHost;
import com.mm.android.direct.gdmsspad.MainActivity;
import com.mm.android.direct.gdmsspad.R;
import com.mm.buss.login.LoginModule;
import com.mm.db.Channel;
import com.mm.db.ChannelManager;
import com.mm.db.Device;
import com.mm.uc.PlayWindow;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;

/** Starts the app's main screen, which opens on the live preview, with a stored 8-channel recorder. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public abstract class PreviewTestBase {
	protected ActivityController<MainActivity> mController;
	protected MainActivity mMain;
	protected Device mNvr;

	@Before
	public void start() {
		mNvr = AppHost.storeDevice("NVR", "127.0.0.1", "37777", 3, "admin123");
		ChannelManager.instance().updateChannelNames(mNvr.getId(), new String[] { "A", "B", "C", "D", "E", "F", "G", "H" });
		// setup() takes the activity through create, start and resume and makes it visible, so the
		// preview is up when a test begins.
		mController = Robolectric.buildActivity(MainActivity.class).setup();
		mMain = mController.get();
	}

	@After
	public void logOutAll() {
		LoginModule.instance().logOutAll();
	}

	protected PlayWindow window() {
		return (PlayWindow) mMain.findViewById(R.id.preview_window);
	}

	protected static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	protected String cellText(int index) {
		return ((TextView) window().getChildAt(index)).getText().toString();
	}

	/**
	 * Keeps the first count channels in the manager's order; a count above the number of channels
	 * returns them all, and 0 returns an empty list.
	 */
	protected ArrayList<Integer> channelIds(int count) {
		ArrayList<Integer> ids = new ArrayList<Integer>();
		for (Channel channel : ChannelManager.instance().getNormalChannelsByDid(mNvr.getId())) {
			if (ids.size() < count) {
				ids.add(channel.getId());
			}
		}
		return ids;
	}

	/** Previews the channels as a device form's "start live preview" does (message 5), and waits for their results. */
	protected void preview(final ArrayList<Integer> ids) {
		Bundle bundle = new Bundle();
		bundle.putIntegerArrayList("channelIds", ids);
		mMain.sendMessage(5, bundle, 0);
		idle(100);
		// Done when none of the first ids.size() cells still says "opening"; for one id, only cell
		// 0 is checked.
		assertTrue(AppHost.waitFor(() -> {
			for (int i = 0; i < ids.size(); i++) {
				if (cellText(i).contains("opening")) {
					return false;
				}
			}
			return true;
		}));
		idle(100);
	}

	protected void click(int id) {
		View view = mMain.findViewById(id);
		// Controls that are not in the main view are looked up in the latest popup window.
		if (view == null) {
			view = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
		}
		view.performClick();
		idle(100);
	}

	protected void touch(int action, long down, float x, float y) {
		// Every event of one gesture must share the down time; the event time is now.
		MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
		window().dispatchTouchEvent(event);
	}

	protected float[] centre(int index) {
		View cell = window().getChildAt(index);
		// The centre is in the window's coordinates: a cell spanning 0 to 640 across gives an x of
		// 320.
		return new float[] { (cell.getLeft() + cell.getRight()) / 2f, (cell.getTop() + cell.getBottom()) / 2f };
	}
}
