/*
 * Checks the Loading screen under Robolectric. Starting it shows the bundled loading page and
 * registers the bridge as "Android". It also deletes files in the app's files directory, but only
 * when the "clear_time" preference does not already hold today's date. The second test drives the
 * bridge as the page would: it checks network state, then logs in, which hands path and domain to
 * MainActivity and finishes Loading.
 */
package com.ixtefen.mobilestudent;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoadingTest {
	
	private final Context context = RuntimeEnvironment.getApplication();
	
	@Test
	public void startShowsLoadingPageAndClearsFilesOncePerDay() throws Exception {
		File old = new File(context.getFilesDir(), "old");
		assertTrue(old.createNewFile());
		Loading loading = Robolectric.buildActivity(Loading.class).setup().get();
		assertEquals("file:///android_asset/loading.html", shadowOf(loading.browser).getLastLoadedUrl());
		assertTrue(shadowOf(loading.browser).getJavascriptInterface("Android") instanceof JavaScriptInterface);
		assertFalse(old.exists());
		// The preference is compared as a yyyy-MM-dd string, so a second start on the same day
		// finds it equal and leaves "kept" in place.
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		assertEquals(today, context.getSharedPreferences("sp", Context.MODE_PRIVATE).getString("clear_time", ""));
		
		File kept = new File(context.getFilesDir(), "kept");
		assertTrue(kept.createNewFile());
		Robolectric.buildActivity(Loading.class).setup();
		assertTrue(kept.exists());
	}
	
	@Test
	public void loadingPageChecksNetworkThenLogsIn() {
		Loading loading = Robolectric.buildActivity(Loading.class).setup().get();
		JavaScriptInterface page = ScreensTest.bridge(loading);
		assertTrue(page.NetworkConnectedState());
		// With the active network set to null, the same bridge call reports false without
		// restarting the activity.
		shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		assertFalse(page.NetworkConnectedState());
		
		page.Login("/mobilestudent/member/login.aspx");
		Intent next = shadowOf(loading).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("/mobilestudent/member/login.aspx", next.getStringExtra("url"));
		assertEquals(ScreensTest.DOMAIN, next.getStringExtra("domain"));
		assertTrue(loading.isFinishing());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		// MainActivity joins the domain and the path into the URL it loads.
		assertEquals(ScreensTest.DOMAIN + "/mobilestudent/member/login.aspx", shadowOf(main.browser).getLastLoadedUrl());
	}
	
}
