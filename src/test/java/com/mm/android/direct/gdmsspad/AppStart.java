/*
 * A single test that runs the whole start through AppHost and prints, rather than asserts, the
 * screen reached, so it fails only if the start throws.
 */
package com.mm.android.direct.gdmsspad;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start under Robolectric as host (mvn -q test -Dtest=AppStart): starts SplashActivity,
 * waits for it like the host, opens the activity it started, and prints the screen reached.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class AppStart {

	@Test
	public void start() throws Exception {
		Activity screen = AppHost.startApp().get();
		System.out.println("Screen reached: " + screen.getClass().getName());
		System.out.println("Visible texts: " + AppHost.visibleTexts(screen.getWindow().getDecorView()));
		// The picture lands in target/screens/start.png, drawn with native graphics under the
		// qualifiers set above.
		System.out.println("Screenshot: " + AppHost.screenshot(screen, "start").getPath());
	}
}
