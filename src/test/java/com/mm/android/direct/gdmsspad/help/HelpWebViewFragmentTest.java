package com.mm.android.direct.gdmsspad.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.mm.android.direct.gdmsspad.MainActivity;
import com.mm.android.direct.gdmsspad.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class HelpWebViewFragmentTest {

	@Test
	public void menuOpensTheHelpPageUnderItsTitle() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.menu_help).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		WebView web = (WebView) main.findViewById(R.id.webview);
		assertEquals("file:///android_asset/help/html-en/help.html", shadowOf(web).getLastLoadedUrl());
		assertEquals("Help", ((TextView) main.findViewById(R.id.common_title).findViewById(R.id.title_text)).getText());
		try (InputStream page = main.getAssets().open("help/html-en/help.html")) {
			String html = new Scanner(page, "UTF-8").useDelimiter("\\A").next();
			assertTrue(html.contains("function callJS(name)") && html.contains("id=\"DahuaDDNS\""));
		}
	}
}
