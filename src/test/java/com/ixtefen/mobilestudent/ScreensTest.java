/*
 * Drives MainActivity, Auxiliary, Landscape and Portrait under Robolectric through the same
 * "Android" bridge their pages call. Each test checks which activity a call starts, with which
 * extras, animations and orientation. Helpers build a screen from "url" and "domain" extras, fetch
 * the registered bridge, and wait for work posted from another thread before asserting. Portrait
 * results and back-key handling are checked across the screens as well.
 */
package com.ixtefen.mobilestudent;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
	
	/**
	 * Prefix each screen joins with the path extra, so "/wide.aspx" loads DOMAIN + "/wide.aspx".
	 */
	static final String DOMAIN = "https://www.campus.example";
	
	/* Starts a screen as MainActivity or Auxiliary is started: with "url" and "domain" */
	static <T extends Activity> T start(Class<T> screen, String url) {
		// setup() runs the lifecycle through resume, so the page load done on creation is already
		// recorded when this returns.
		Intent intent = new Intent().putExtra("url", url).putExtra("domain", DOMAIN);
		return Robolectric.buildActivity(screen, intent).setup().get();
	}
	
	/* The "Android" object that the page's script calls */
	static JavaScriptInterface bridge(Activity activity) {
		WebView browser = activity.findViewById(R.id.webkit);
		// When nothing was added under "Android", the lookup is null and the cast yields null too.
		return (JavaScriptInterface) shadowOf(browser).getJavascriptInterface("Android");
	}
	
	/* Waits for the worker thread of a bridge call to post, then runs the main looper */
	static void settle() throws InterruptedException {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		// Polls at most 500 times, 10 ms apart (about 5 seconds), while the main looper has
		// nothing queued, and stops as soon as a task arrives.
		for (int i = 0; i < 500 && looper.isIdle(); i++) {
			Thread.sleep(10);
		}
		// Runs the queued tasks so that any activity they start is recorded before the assertions
		// read it.
		looper.idle();
	}
	
	private static String url(Activity activity) {
		return shadowOf((WebView) activity.findViewById(R.id.webkit)).getLastLoadedUrl();
	}
	
	@Test
	public void openStartsLandscapeOrPortraitPage() throws Exception {
		for (Class<? extends Activity> screen : List.of(MainActivity.class, Auxiliary.class)) {
			Activity activity = start(screen, "/home.aspx");
			ShadowActivity shadow = shadowOf(activity);
			// An empty href must start nothing, so here settle waits its full time because nothing
			// gets posted.
			bridge(activity).Open("", "landscape");
			settle();
			assertNull(shadow.getNextStartedActivity());
			
			bridge(activity).Open("/wide.aspx", "landscape");
			settle();
			Intent landscape = shadow.getNextStartedActivity();
			assertEquals(Landscape.class.getName(), landscape.getComponent().getClassName());
			assertEquals(DOMAIN, landscape.getStringExtra("domain"));
			assertEquals(DOMAIN + "/wide.aspx", url(Robolectric.buildActivity(Landscape.class, landscape).setup().get()));
			
			bridge(activity).Open("/tall.aspx", "portrait");
			settle();
			// Portrait is started for a result with request code 1, the code that
			// portraitResultRefreshesTheOpener feeds back.
			ShadowActivity.IntentForResult portrait = shadow.getNextStartedActivityForResult();
			assertEquals(Portrait.class.getName(), portrait.intent.getComponent().getClassName());
			assertEquals(1, portrait.requestCode);
			// The same intent also sits in the plain started-activity queue, and reading it
			// empties that queue before the next loop pass.
			assertEquals(portrait.intent, shadow.getNextStartedActivity());
			assertEquals(DOMAIN + "/tall.aspx", url(Robolectric.buildActivity(Portrait.class, portrait.intent).setup().get()));
		}
		// Orientation is fixed per activity in the manifest and read back through the package
		// manager.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, orientation(Landscape.class));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, orientation(Portrait.class));
	}
	
	private int orientation(Class<? extends Activity> screen) throws Exception {
		ComponentName name = new ComponentName("com.ixtefen.mobilestudent", screen.getName());
		return RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(name, 0).screenOrientation;
	}
	
	@Test
	public void swipingSlidesBetweenMainAndAuxiliary() throws Exception {
		MainActivity main = start(MainActivity.class, "/home.aspx");
		bridge(main).Swiping("/next.aspx");
		settle();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(Auxiliary.class.getName(), next.getComponent().getClassName());
		// Swiping sets a pending transition that enters from the right and leaves to the left.
		assertEquals(R.anim.in_from_right, shadowOf(main).getPendingTransitionEnterAnimationResourceId());
		assertEquals(R.anim.out_to_left, shadowOf(main).getPendingTransitionExitAnimationResourceId());
		assertTrue(AnimationUtils.loadAnimation(main, R.anim.out_to_left) instanceof TranslateAnimation);
		
		Auxiliary auxiliary = Robolectric.buildActivity(Auxiliary.class, next).setup().get();
		assertEquals(DOMAIN + "/next.aspx", url(auxiliary));
		bridge(auxiliary).Swiping("/home.aspx");
		settle();
		Intent back = shadowOf(auxiliary).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
		// Going back to MainActivity passes the path unchanged in "url".
		assertEquals("/home.aspx", back.getStringExtra("url"));
		assertEquals(R.anim.in_from_right, shadowOf(auxiliary).getPendingTransitionEnterAnimationResourceId());
	}
	
	@Test
	public void portraitResultRefreshesTheOpener() {
		// A Portrait screen left alone reports RESULT_CANCELED.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(start(Portrait.class, "/tall.aspx")).getResultCode());
		MainActivity main = start(MainActivity.class, "/home.aspx");
		// On MainActivity, a cancelled request 1 leaves the page as it is; only RESULT_OK runs
		// RefreshCollect.
		shadowOf(main).callOnActivityResult(1, Activity.RESULT_CANCELED, null);
		assertEquals(DOMAIN + "/home.aspx", url(main));
		shadowOf(main).callOnActivityResult(1, Activity.RESULT_OK, null);
		assertEquals("javascript:RefreshCollect();", url(main));
		
		Auxiliary auxiliary = start(Auxiliary.class, "/home.aspx");
		shadowOf(auxiliary).callOnActivityResult(1, Activity.RESULT_CANCELED, null);
		// Auxiliary refreshes even on RESULT_CANCELED, unlike MainActivity.
		assertEquals("javascript:RefreshCollect();", url(auxiliary));
	}
	
	@Test
	public void clearAPKDataEmptiesFiles() throws Exception {
		MainActivity main = start(MainActivity.class, "/home.aspx");
		File cached = new File(main.getFilesDir(), "cached");
		assertTrue(cached.createNewFile());
		bridge(main).ClearAPKData();
		settle();
		assertFalse(cached.exists());
	}
	
	@Test
	public void backKeyGoesBackOnlyWithHistory() {
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		for (Class<? extends Activity> screen : List.of(MainActivity.class, Auxiliary.class, Landscape.class, Portrait.class)) {
			Activity activity = start(screen, "/home.aspx");
			WebView browser = activity.findViewById(R.id.webkit);
			activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
			// With no history, the back key must not call goBack; the return value is left
			// unchecked in that case.
			assertEquals(0, shadowOf(browser).getGoBackInvocations());
			shadowOf(browser).setCanGoBack(true);
			assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
			assertEquals(1, shadowOf(browser).getGoBackInvocations());
		}
	}
	
}
