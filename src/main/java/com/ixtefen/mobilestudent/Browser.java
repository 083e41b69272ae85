/*
 * Applies one shared WebView setup used by every activity: JavaScript on, UTF-8 default text, no
 * zoom and no cache. It exposes JavaScriptInterface to pages as "Android" and installs
 * WebClientInterface for progress, timeout and error handling.
 */
package com.ixtefen.mobilestudent;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class Browser {
	
	/* 
	 * Website Setting 
	 */
	
	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	public void WebSetting(Activity activity, WebView browser, ProgressDialog bar, String domain ) {
		//Keep page navigation inside the WebView
		browser.setWebViewClient(new WebViewClient());
		WebSettings webSettings = browser.getSettings();
		webSettings.setJavaScriptEnabled(true);
		
		//防止中文乱码 - Prevent garbled Chinese text
		webSettings.setDefaultTextEncodingName("utf-8");
		
		webSettings.setSupportZoom(false);
		webSettings.setBuiltInZoomControls(false);
		// Every load goes to the network, so pages always reflect the server.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		browser.addJavascriptInterface(new JavaScriptInterface(activity), "Android");
		// Replaces the plain client set above; it must come last to stay in effect.
		browser.setWebViewClient(new WebClientInterface(bar, domain, activity));
	}
	
}
