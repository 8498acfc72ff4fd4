/*
 * Opens the help menu on MainActivity and checks that the web view loads the bundled English help
 * page under the Help title. It also checks that, when the OEM settings turn off the maker's DDNS,
 * the end of the page load sends a JavaScript call that tells the page to hide that part.
 */
package com.mm.android.direct.gdmsspad.help;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.mm.android.direct.gdmsspad.MainActivity;
import com.mm.android.direct.gdmsspad.R;
import com.mm.buss.oem.OEMMoudle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Properties;

@RunWith(RobolectricTestRunner.class)
public class HelpWebViewFragmentTest {
	/**
	 * The asset URL that the help web view must load.
	 */
	private static final String PAGE = "file:///android_asset/help/html-en/help.html";

	private static WebView openHelp() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.menu_help).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Help", ((TextView) main.findViewById(R.id.common_title).findViewById(R.id.title_text)).getText());
		return (WebView) main.findViewById(R.id.webview);
	}

	@Test
	public void menuOpensTheHelpPageUnderItsTitle() {
		assertEquals(PAGE, shadowOf(openHelp()).getLastLoadedUrl());
	}

	@Test
	public void withoutTheMakersDdnsThePageIsToldToHideThatPart() throws Exception {
		// The shipped settings offer the maker's DDNS; this install's settings say it does not.
		Field settings = OEMMoudle.class.getDeclaredField("mSettings");
		settings.setAccessible(true);
		((Properties) settings.get(OEMMoudle.instance())).setProperty("hasMakerDDNS", "false");
		WebView web = openHelp();
		// The client's page-finished callback is called directly, so whatever it loads in response
		// shows up as the last loaded URL.
		shadowOf(web).getWebViewClient().onPageFinished(web, PAGE);
		assertEquals("javascript:callJS('DahuaDDNS')", shadowOf(web).getLastLoadedUrl());
	}
}
