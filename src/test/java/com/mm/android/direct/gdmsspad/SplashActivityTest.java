/*
 * Tests each way SplashActivity ends: the normal pass to MainActivity, the first-launch tip, back
 * during the wait, the no-network dialog and the password prompt. Each test builds the splash
 * itself, waits through AppHost, and acts as host by passing results back with receiveResult.
 * Preferences and network state set before setup pick the path the splash takes.
 */
package com.mm.android.direct.gdmsspad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;

import com.mm.android.direct.gdmsspad.widget.dialog.MyAlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	/**
	 * Takes the intent off the queue, so a later check sees only what was started after it.
	 */
	private static void assertStarted(Activity from, Class<?> cls) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertNotNull(next);
		assertEquals(cls.getName(), next.getComponent().getClassName());
	}

	@Test
	public void startGoesFromSplashToMainActivity() throws Exception {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		AppHost.waitForSplash(splash);
		// The splash has finished itself, not only started the next screen.
		assertTrue(splash.isFinishing());
		Activity main = AppHost.startNext(splash).get();
		assertTrue(main instanceof MainActivity);
		assertNotNull(main.findViewById(R.id.title_center));
		assertNotNull(main.findViewById(R.id.main_fragment));
	}

	@Test
	public void tipShowsOnFirstLaunchOnlyAndHidesOnTap() {
		SplashActivity first = Robolectric.buildActivity(SplashActivity.class).setup().get();
		View tip = first.findViewById(R.id.splash_tip);
		assertEquals(View.VISIBLE, tip.getVisibility());
		tip.performClick();
		assertEquals(View.GONE, tip.getVisibility());

		// A second splash in the same test shares the first one's stored state, so it counts as a
		// later launch and keeps the tip hidden.
		SplashActivity second = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertEquals(View.GONE, second.findViewById(R.id.splash_tip).getVisibility());
		AppHost.waitForSplash(first);
		AppHost.waitForSplash(second);
	}

	@Test
	public void backDuringTheWaitLeadsNowhere() throws Exception {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		splash.onBackPressed();
		// Sleeping 5.5 s of real time and then idling lets anything the splash scheduled run
		// before checking that nothing started and no dialog shows.
		Thread.sleep(5500);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(null, shadowOf(splash).getNextStartedActivity());
		assertEquals(null, AppHost.shownDialog());
	}

	private static SplashActivity splashWithoutNetwork() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Mobile and Wi-Fi are both reported disconnected before the splash is built, so its check
		// finds no network.
		for (int type : new int[] { ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI }) {
			shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
					type, 0, true, NetworkInfo.State.DISCONNECTED));
		}
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		AppHost.waitForSplash(splash);
		return splash;
	}

	@Test
	public void noNetworkConfirmOpensWirelessSettingsThenGoesOn() {
		SplashActivity splash = splashWithoutNetwork();
		MyAlertDialog dialog = (MyAlertDialog) AppHost.shownDialog();
		// Not cancelable: back and outside taps don't close it, so a button must be chosen.
		assertFalse(shadowOf(dialog).isCancelable());
		dialog.findViewById(R.id.dialog_positive).performClick();

		ShadowActivity.IntentForResult settings = shadowOf(splash).getNextStartedActivityForResult();
		// Confirm starts the wireless settings for a result; receiveResult finds that request
		// again by its intent.
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, settings.intent.getAction());
		assertEquals(117, settings.requestCode);
		// Even a cancelled return from settings goes on to MainActivity.
		shadowOf(splash).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
		assertStarted(splash, MainActivity.class);
	}

	@Test
	public void noNetworkCancelGoesOn() {
		SplashActivity splash = splashWithoutNetwork();
		AppHost.shownDialog().findViewById(R.id.dialog_negative).performClick();
		assertStarted(splash, MainActivity.class);
	}

	private static SplashActivity splashWithPassword() {
		// Written before setup so the splash finds the isOpen flag and the stored password when it
		// starts.
		RuntimeEnvironment.getApplication().getSharedPreferences("dss_password", Context.MODE_PRIVATE).edit()
				.putInt("isOpen", 1).putString("password", "4321").commit();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		AppHost.waitForSplash(splash);
		return splash;
	}

	@Test
	public void passwordPromptAcceptsOnlyTheRightPassword() {
		SplashActivity splash = splashWithPassword();
		ShadowActivity.IntentForResult ask = shadowOf(splash).getNextStartedActivityForResult();
		// The prompt is DialogActivity started for a result; it is built from that same intent, so
		// it gets the extras the splash put in.
		assertEquals(115, ask.requestCode);
		assertEquals(8, ask.intent.getIntExtra("type", 0));
		DialogActivity dialog = Robolectric.buildActivity(DialogActivity.class, ask.intent).setup().get();
		EditText edit = (EditText) dialog.findViewById(R.id.dialog_edit);

		edit.setText("1111");
		dialog.findViewById(R.id.dialog_positive).performClick();
		assertFalse(dialog.isFinishing());
		// A wrong entry keeps the dialog open and sets an error on the field.
		assertNotNull(edit.getError());

		edit.setText("4321");
		dialog.findViewById(R.id.dialog_positive).performClick();
		assertTrue(dialog.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
		// The dialog's OK is delivered to the splash by hand, as the host would deliver it.
		shadowOf(splash).receiveResult(ask.intent, Activity.RESULT_OK, null);
		assertStarted(splash, MainActivity.class);
	}

	@Test
	public void passwordPromptCancelClosesTheApp() {
		SplashActivity splash = splashWithPassword();
		Intent ask = shadowOf(splash).getNextStartedActivity();
		DialogActivity dialog = Robolectric.buildActivity(DialogActivity.class, ask).setup().get();
		dialog.findViewById(R.id.dialog_negative).performClick();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(dialog).getResultCode());
		shadowOf(splash).receiveResult(ask, Activity.RESULT_CANCELED, null);
		// Cancelling the prompt finishes the splash and starts nothing.
		assertTrue(splash.isFinishing());
		assertEquals(null, shadowOf(splash).getNextStartedActivity());
	}
}
