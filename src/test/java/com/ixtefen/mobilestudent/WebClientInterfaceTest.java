/*
 * Tests the WebViewClient that MainActivity installs on its browser by calling its callbacks
 * directly. The progress bar stays hidden for the bundled loading page and shows while a domain
 * page loads. Load errors and timeout messages lead to the bundled error page, which carries the
 * failing URL as a percent-encoded ref. Links ending in .apk are handed to the system as a VIEW
 * intent.
 */
package com.ixtefen.mobilestudent;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.Message;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebClientInterfaceTest {
	
	/**
	 * JUnit builds a new instance for each test, so every test gets a fresh MainActivity and
	 * client.
	 */
	private final MainActivity main = ScreensTest.start(MainActivity.class, "/home.aspx");
	
	private final WebClientInterface client = (WebClientInterface) shadowOf(main.browser).getWebViewClient();
	
	@Test
	public void progressShowsWhileAPageLoads() {
		client.onPageStarted(main.browser, "file:///android_asset/loading.html", null);
		assertFalse(main.bar.isShowing());
		client.onPageFinished(main.browser, "file:///android_asset/loading.html");
		client.onPageStarted(main.browser, ScreensTest.DOMAIN + "/home.aspx", null);
		assertTrue(main.bar.isShowing());
		client.onPageFinished(main.browser, ScreensTest.DOMAIN + "/home.aspx");
		assertFalse(main.bar.isShowing());
	}
	
	@Test
	public void failuresShowTheErrorPage() {
		String error = "file:///android_asset/error.html?ref=https%3A%2F%2Fwww.campus.example%2Fa.aspx%3Fid%3D1";
		client.onReceivedError(main.browser, -2, "offline", ScreensTest.DOMAIN + "/a.aspx?id=1");
		// The error page is loaded through the main looper, which is drained before the URL is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(error, shadowOf(main.browser).getLastLoadedUrl());
		
		WebView loaded = new WebView(main) {
			@Override
			public int getProgress() {
				return 100;
			}
		};
		// A timeout for a view whose progress is 100 loads nothing.
		client.handler.handleMessage(timeout(loaded));
		assertNull(shadowOf(loaded).getLastLoadedUrl());
		main.browser.loadUrl(ScreensTest.DOMAIN + "/a.aspx?id=1");
		client.handler.handleMessage(timeout(main.browser));
		assertEquals(error, shadowOf(main.browser).getLastLoadedUrl());
	}
	
	private Message timeout(WebView browser) {
		// Builds message 1 with the view as obj and the failing URL in its data bundle.
		Message msg = client.handler.obtainMessage(1, browser);
		msg.getData().putString("failingUrl", ScreensTest.DOMAIN + "/a.aspx?id=1");
		return msg;
	}
	
	@Test
	public void apkLinksGoToTheSystem() {
		assertTrue(client.shouldOverrideUrlLoading(main.browser, ScreensTest.DOMAIN + "/app.apk"));
		Intent view = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.parse(ScreensTest.DOMAIN + "/app.apk"), view.getData());
		// Other URLs return false, so the WebView loads them itself.
		assertFalse(client.shouldOverrideUrlLoading(main.browser, ScreensTest.DOMAIN + "/page.aspx"));
		assertNull(shadowOf(main).getNextStartedActivity());
	}
	
}
