/*
 * Checks PTZ control of the previewed channel against the simulator's ptzLog, whose entries end in
 * start or stop. Before each test the log is cleared, one channel is previewed and PTZ mode is
 * turned on. Touches go straight to the control views. settledLog waits until the log stops
 * growing, so commands still arriving after the gesture are counted. The tests run in
 * Robolectric's native graphics mode, and assertWhole checks the layout of the PTZ panels.
 */
package com.mm.android.direct.gdmsspad.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.company.NetSDK.DeviceSimulator;
import com.mm.android.direct.gdmsspad.AppHost;
import com.mm.android.direct.gdmsspad.R;
import com.mm.widgets.wheel.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PreviewPtzTest extends PreviewTestBase {
	private List<String> mLog;

	@Before
	public void ptzMode() {
		mLog = DeviceSimulator.find("127.0.0.1", "37777").ptzLog;
		mLog.clear();
		preview(channelIds(1));
		click(R.id.livepreview_ptz_btn);
	}

	/**
	 * Sends one event at the given point, with both the down time and the event time set to now.
	 */
	private static void press(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	/**
	 * Polls every 200 ms and returns a copy of the log once two reads in a row see the same size.
	 */
	private List<String> settledLog() throws InterruptedException {
		int size;
		do {
			size = mLog.size();
			Thread.sleep(200);
		} while (size != mLog.size());
		return new ArrayList<String>(mLog);
	}

	@Test
	public void holdingADirectionSendsItsStartAndTheReleaseItsStop() throws Exception {
		View rudder = mMain.findViewById(R.id.rudder);
		assertEquals(View.VISIBLE, rudder.getVisibility());
		// Pressing 5 px from the right edge at mid-height picks the right-hand direction;
		// releasing it logs the matching stop.
		press(rudder, MotionEvent.ACTION_DOWN, rudder.getWidth() - 5, rudder.getHeight() / 2f);
		press(rudder, MotionEvent.ACTION_UP, rudder.getWidth() - 5, rudder.getHeight() / 2f);
		assertEquals(Arrays.asList("0:3:0:5:0:start", "0:3:0:5:0:stop"), settledLog());
	}

	/** Every shown view of the pad lies whole inside its parent, so no caption or button is cut. */
	private static void assertWhole(View view) {
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View child = group.getChildAt(i);
				if (child.getVisibility() == View.VISIBLE) {
					// A visible TextView shorter than one line of its text also fails, since its
					// text would be clipped.
					assertTrue(child.toString(), child.getLeft() >= 0 && child.getTop() >= 0
							&& child.getRight() <= group.getWidth() && child.getBottom() <= group.getHeight()
							&& !(child instanceof TextView && child.getHeight() < ((TextView) child).getLineHeight()));
					assertWhole(child);
				}
			}
		}
	}

	@Test
	public void holdingZoomSendsStartStopPairsUntilTheRelease() throws Exception {
		click(R.id.menu_hor_ptz_zoom);
		assertWhole(mMain.findViewById(R.id.cloud_fun_layout));
		View zoomIn = mMain.findViewById(R.id.zoom_increase);
		press(zoomIn, MotionEvent.ACTION_DOWN, 5, 5);
		Thread.sleep(400);
		press(zoomIn, MotionEvent.ACTION_UP, 5, 5);
		List<String> log = settledLog();
		assertTrue(log.toString(), log.size() >= 4);
		for (int i = 0; i < log.size(); i++) {
			assertEquals("0:4:0:5:0:" + (i % 2 == 0 ? "start" : "stop"), log.get(i));
		}
	}

	/**
	 * Drags up by that many line heights plus one pixel, so the wheel advances that many values.
	 */
	private static void turn(WheelView wheel, int steps) {
		float y = 200;
		press(wheel, MotionEvent.ACTION_DOWN, 5, y);
		press(wheel, MotionEvent.ACTION_MOVE, 5, y - steps * wheel.getLineHeight() - 1);
		press(wheel, MotionEvent.ACTION_UP, 5, y);
	}

	@Test
	public void aPresetSetOnTheWheelsReachesTheDevice() throws Exception {
		click(R.id.menu_hor_ptz_locate);
		assertWhole(mMain.findViewById(R.id.cloud_fun_layout));
		turn((WheelView) mMain.findViewById(R.id.wheel100), 1);
		turn((WheelView) mMain.findViewById(R.id.wheel10), 2);
		turn((WheelView) mMain.findViewById(R.id.wheel1), 3);
		click(R.id.conform);
		assertTrue(AppHost.waitFor(() -> !mLog.isEmpty()));
		assertEquals(Arrays.asList("0:10:0:123:0:start"), settledLog());
	}
}
