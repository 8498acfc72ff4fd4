/*
 * Exercises the live preview window through PreviewTestBase. It covers channels playing in cells
 * and failing when they are absent or disconnected, split and page changes by button, swipe and
 * double tap, and closing all then reopening the last layout after a restart. It also covers
 * choosing a channel or adding a device from the preview, dropping a failed cell onto the delete
 * strip, and the self-hiding menu in full screen. Touches are sent as raw motion events with timed
 * idles between them, so the timing of each gesture is part of the setup.
 */
package com.mm.android.direct.gdmsspad.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.company.NetSDK.DeviceSimulator;
import com.mm.Api.DirectBaseCamera;
import com.mm.android.direct.gdmsspad.AppHost;
import com.mm.android.direct.gdmsspad.DeviceListActivity;
import com.mm.android.direct.gdmsspad.MainActivity;
import com.mm.android.direct.gdmsspad.R;
import com.mm.db.ChannelManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class LivePreviewTest extends PreviewTestBase {

	@Test
	public void theDevicesChannelsPlayInTheirCellsAndAMissingOneFails() {
		preview(channelIds(8));
		for (int i = 0; i < 8; i++) {
			assertTrue(cellText(i), window().isStreamPlayed(i));
		}
		// Stored channels past the 8 of the device, logged in already: the 9th is its zero channel.
		ChannelManager.instance().updateChannelNames(mNvr.getId(), new String[] { "A", "B", "C", "D", "E", "F", "G", "H", "All", "Ghost" });
		preview(channelIds(10));
		// Ten requested channels do not fit in nine cells, so the window switches to 16.
		assertEquals(16, window().getSplitNumber());
		assertTrue(window().isStreamPlayed(8));
		assertFalse(window().isStreamPlayed(9));
		assertTrue(cellText(9), cellText(9).contains("The device has no such channel"));

		// Disconnecting the simulated device makes a playing cell fail with the off-network
		// message once the looper has run.
		DeviceSimulator.disconnect(DeviceSimulator.find("127.0.0.1", "37777"));
		idle(100);
		assertFalse(window().isStreamPlayed(0));
		assertTrue(cellText(0), cellText(0).contains("The device went off the network"));
	}

	@Test
	public void splitFourThenNineAndPagesAndADoubleTapReturnsToNine() {
		// Choosing four cells gives 4 pages. With nine cells there are two pages, and the leftward
		// drag from x 900 to 200 turns to page index 1, shown as 2 / 2.
		click(R.id.livepreview_split_btn);
		click(R.id.livepreview_foursplit_btn);
		assertEquals(4, window().getSplitNumber());
		assertEquals(4, window().getPageCount());
		click(R.id.livepreview_split_btn);
		click(R.id.livepreview_ninesplit_btn);
		assertEquals(9, window().getSplitNumber());

		long down = SystemClock.uptimeMillis();
		touch(MotionEvent.ACTION_DOWN, down, 900, 300);
		idle(10);
		touch(MotionEvent.ACTION_MOVE, down, 600, 300);
		idle(10);
		touch(MotionEvent.ACTION_UP, down, 200, 300);
		idle(100);
		assertEquals(1, window().getCurrentPage());
		assertEquals("2 / 2", ((TextView) mMain.findViewById(R.id.preview_pageTips)).getText());

		// Cell 9 is the first cell of the second nine-cell page. A double tap enlarges it to a
		// single cell, and a second double tap brings back nine.
		doubleTap(9);
		assertEquals(1, window().getSplitNumber());
		doubleTap(9);
		assertEquals(9, window().getSplitNumber());
	}

	/**
	 * Two down-up taps 50 ms apart make the double tap, and the final 400 ms idle lets the delayed
	 * handling run before the split is read.
	 */
	private void doubleTap(int index) {
		float[] cell = centre(index);
		for (int i = 0; i < 2; i++) {
			long down = SystemClock.uptimeMillis();
			touch(MotionEvent.ACTION_DOWN, down, cell[0], cell[1]);
			touch(MotionEvent.ACTION_UP, down, cell[0], cell[1]);
			idle(50);
		}
		idle(400);
	}

	@Test
	public void closeAllThenReopenTheLastLayoutAfterARestart() {
		// Close all empties the camera map. On a freshly built activity the same button instead
		// reopens the last layout: three channels in four cells.
		preview(channelIds(3));
		click(R.id.livepreview_closeall_btn);
		assertTrue(window().isCameraMapEmpty());

		mMain = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(R.id.livepreview_closeall_btn);
		assertTrue(AppHost.waitFor(() -> window().isStreamPlayed(2)));
		assertEquals(4, window().getSplitNumber());
		assertEquals(3, window().getAllCameras().size());
	}

	@Test
	public void aChannelChosenInTheDeviceListPlaysInTheSelectedCell() {
		float[] cell = centre(0);
		long down = SystemClock.uptimeMillis();
		touch(MotionEvent.ACTION_DOWN, down, cell[0], cell[1]);
		touch(MotionEvent.ACTION_UP, down, cell[0], cell[1]);
		idle(400);
		ShadowActivity.IntentForResult ask = shadowOf(mMain).getNextStartedActivityForResult();
		assertEquals(DeviceListActivity.class.getName(), ask.intent.getComponent().getClassName());

		DeviceListActivity list = Robolectric.buildActivity(DeviceListActivity.class, ask.intent).setup().get();
		ListView channels = (ListView) list.findViewById(R.id.common_list);
		channels.performItemClick(null, 1, 1);
		shadowOf(mMain).receiveResult(ask.intent, 100, shadowOf(list).getResultIntent());
		assertTrue(AppHost.waitFor(() -> window().isStreamPlayed(0)));
		assertEquals(1, ((DirectBaseCamera) window().getCamera(0)).channel);
	}

	@Test
	public void aDeviceAddedFromThePreviewPlaysItsChannels() {
		// The side list's add button starts AddDeviceActivity. Saving an IP device there finishes
		// it with code 110 and the new device's channel ids, which the preview then plays with one
		// camera per id.
		click(R.id.title_right);
		click(R.id.list_widget_add);
		ShadowActivity.IntentForResult ask = shadowOf(mMain).getNextStartedActivityForResult();
		AddDeviceActivity add = Robolectric.buildActivity(AddDeviceActivity.class, ask.intent).setup().get();
		add.findViewById(R.id.device_type_ip).performClick();
		idle(100);
		((EditText) add.findViewById(R.id.devicemanager_name_edittext)).setText("Door");
		((EditText) add.findViewById(R.id.devicemanager_adress_edittext)).setText("127.0.0.2");
		((EditText) add.findViewById(R.id.devicemanager_password_edittext)).setText("admin123");
		add.findViewById(R.id.right_fragment).findViewById(R.id.title_right).performClick();
		idle(100);
		assertEquals(110, shadowOf(add).getResultCode());

		Intent result = shadowOf(add).getResultIntent();
		shadowOf(mMain).receiveResult(ask.intent, 110, result);
		idle(100);
		assertTrue(AppHost.waitFor(() -> window().isStreamPlayed(0)));
		assertEquals(result.getIntegerArrayListExtra("channelIds").size(), window().getAllCameras().size());
	}

	@Test
	public void aFailedCellDroppedOnTheDeleteStripClosesWithoutItsOldText() {
		preview(channelIds(2));
		DeviceSimulator.disconnect(DeviceSimulator.find("127.0.0.1", "37777"));
		idle(100);
		float[] cell = centre(1);
		long down = SystemClock.uptimeMillis();
		touch(MotionEvent.ACTION_DOWN, down, cell[0], cell[1]);
		idle(1000);
		touch(MotionEvent.ACTION_MOVE, down, cell[0], 0);
		touch(MotionEvent.ACTION_UP, down, cell[0], 0);
		idle(100);
		assertFalse(window().isCameraExist(1));
		assertFalse(cellText(1), cellText(1).contains("off the network"));
		assertTrue(window().isCameraExist(0));
	}

	@Test
	public void inFullScreenTheMenuHidesItselfAgainAfterATapShowsIt() {
		preview(channelIds(1));
		click(R.id.livepreview_fullscreen_btn);
		View menu = mMain.findViewById(R.id.preview_bottom_menu_layout);
		assertTrue(AppHost.waitFor(() -> menu.getVisibility() == View.GONE));
		float[] cell = centre(0);
		long down = SystemClock.uptimeMillis();
		touch(MotionEvent.ACTION_DOWN, down, cell[0], cell[1]);
		touch(MotionEvent.ACTION_UP, down, cell[0], cell[1]);
		idle(400);
		assertEquals(View.VISIBLE, menu.getVisibility());
		assertTrue(AppHost.waitFor(() -> menu.getVisibility() == View.GONE));
	}
}
