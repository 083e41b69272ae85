package com.ixtefen.mobilestudent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/* 
 * The start: does the host's part, launching the activity that the manifest names as launcher
 * Run by: mvn -B test -Dtest=Launch
 */

@RunWith(RobolectricTestRunner.class)
public class Launch {
	
	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// Null when the manifest names no launcher activity, and the next line then throws,
		// failing the test.
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
		WebView browser = activity.findViewById(R.id.webkit);
		// It prints instead of asserting, so the test fails only if launching throws.
		System.out.println(activity.getClass().getSimpleName() + " " + shadowOf(browser).getLastLoadedUrl());
	}
	
}
