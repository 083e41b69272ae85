/*
 * Launch activity: it first wipes the app's files and external cache at most once per calendar
 * day, then shows the bundled loading page. Login and NetworkConnectedState are public for callers
 * outside this class. Login hands the url and the fixed domain to MainActivity and closes this
 * screen.
 */
package com.ixtefen.mobilestudent;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.view.Window;
import android.webkit.WebView;

import java.io.File;
import java.util.Calendar;

public class Loading extends Activity {

	public WebView browser;
	
	public ProgressDialog bar;
	
	/**
	 * The one place the domain is fixed; every other activity receives it through the "domain"
	 * extra.
	 */
	private final String domain = "https://www.campus.example";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		
		//Clear APK cache
		ClearAPKData();
		
		this.bar = new ProgressDialog(Loading.this);
		this.bar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		this.bar.setTitle("\u8bf7\u7a0d\u5019");					// Progress Title
		this.bar.setMessage("\u6570\u636e\u52a0\u8f7d\u4e2d");	// Progress Message
		this.browser = findViewById(R.id.webkit);
		Browser browser = new Browser();
		browser.WebSetting(Loading.this, this.browser, this.bar, domain);
		this.browser.loadUrl("file:///android_asset/loading.html");
	}
	
	/* Clear APK cache, at most once per day */
	
	private void ClearAPKData() {
		Calendar c = Calendar.getInstance();
		// Builds a yyyy-MM-dd key; Calendar months start at 0, so January gives "01".
		String time = (c.get(Calendar.YEAR) + "-" 
					+ formatTime(c.get(Calendar.MONTH) + 1) + "-" 
					+ formatTime(c.get(Calendar.DAY_OF_MONTH))
				);
		SharedPreferences prefs = getSharedPreferences("sp", MODE_PRIVATE);
		String clear_time = prefs.getString("clear_time", "");
		// On first run the stored value is "", so cleaning always happens once; after that only
		// when the date changes.
		if (!time.equalsIgnoreCase(clear_time)) {
			delete(getFilesDir());
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				delete(getExternalCacheDir());
			}
			Editor prefEditor = prefs.edit();
			prefEditor.putString("clear_time", time);
			// commit writes synchronously, so the date is stored before the page loads.
			prefEditor.commit();
		}
	}
	
	/**
	 * Deletes recursively, children first, because a non-empty directory cannot be removed; the
	 * root directory itself is deleted too. Exceptions are printed and stop only the current
	 * branch.
	 */
	private void delete(File file) {
		try {
			File[] childFile = null;
			if (file.isFile()) {
				file.delete();
			} else if (file.isDirectory()) {
				childFile = file.listFiles();
				// listFiles returns null when the directory cannot be listed.
				if (childFile == null || childFile.length == 0) {
					file.delete();
					return;
				}
				for (int i = 0; i < childFile.length; i++) {
					delete(childFile[i]);
				}
				file.delete();
			}
		} catch (Exception e) {
			System.out.println(e.getMessage());
		}
	}
	
	/**
	 * Pads to two digits, e.g. 7 becomes "07" and 12 stays "12".
	 */
	private String formatTime(int number) {
		if (number >= 10) {
			return number + "";
		} else {
			return "0" + number;
		}
	}
	
	/*
	 * Start current Activity and switch to MainActivity
	 */
	
	public  void Login(final String url) {
		Intent intent = new Intent (this, MainActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("domain", domain);
		startActivity(intent);
		// Finishing here keeps back from returning to the loading screen.
		finish(); // finish current Activity
	}
	
	/* 
	 * Check network connection status 
	 */
	
	public boolean NetworkConnectedState() {
		boolean result = false;
		ConnectivityManager connectMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// Null when there is no active network, which yields false.
		NetworkInfo networkInfo = connectMgr.getActiveNetworkInfo();
		if (networkInfo != null) {
			result = networkInfo.isAvailable();
		}
		return result;
	}
}
