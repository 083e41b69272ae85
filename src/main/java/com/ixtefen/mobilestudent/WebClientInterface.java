/*
 * Page-load client that shows the progress dialog while a page loads and arms a 15-second timer
 * for each load. A timeout or load error sends a message to the handler, which loads the bundled
 * error page with the failing url, encoded, as its ref parameter. Links ending in ".apk" are
 * handed to another app through a VIEW intent. The timer thread never touches the WebView itself;
 * it only posts to the handler.
 */
package com.ixtefen.mobilestudent;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;

public class WebClientInterface extends WebViewClient {
	
	/**
	 * Milliseconds, as Timer.schedule expects.
	 */
	private final int TIMEOUT = 15000; // TIMEOUT 15s

	private Timer timer;

	String loading = "file:///android_asset/loading.html";
	
	String login = "";
	
	Activity activity;

	ProgressDialog bar;

	WebClientInterface(ProgressDialog bar, String domain, Activity a) {
		super();
		this.bar = bar;
		this.login = String.valueOf(domain).concat("/mobilestudent/member/login.aspx");
		this.activity = a;
	}

	@Override  
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		// The bundled loading page starts without showing the dialog.
		if (!url.equals(this.loading)) {
			this.bar.show();
		}
		// Cancels the previous page's timer so only the latest load can time out.
		if (timer != null) {
			timer.cancel();
			timer.purge();
		}
		this.timer = new Timer();
		TimerTask tt = new TimerTask() {
			public void run() {
				Message timeoutMessage = handler.obtainMessage();
				timeoutMessage.what = 1;
				timeoutMessage.obj = view;
				Bundle b = new Bundle();
				b.putString("failingUrl", url);
				timeoutMessage.setData(b);
				handler.sendMessage(timeoutMessage);
				// Stops this timer's thread once its single task has fired.
				if (timer != null) {
					timer.cancel();
					timer.purge();
				}
			}
		};
		timer.schedule(tt, TIMEOUT);
	}
	
	@Override
	public void onPageFinished(WebView view, String url) {
		// A finished load stops its timer, so no timeout message follows.
		this.bar.dismiss();
		if (timer != null) {
			timer.cancel();
			timer.purge();
		}
	}
	
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Returning true stops the WebView from loading the file itself.
		if (url.endsWith(".apk")) {
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			intent.addCategory("android.intent.category.DEFAULT");
			intent.addCategory("android.intent.category.BROWSABLE");
			intent.setData(Uri.parse(url));  
			this.activity.startActivity(intent);
			return true;
		}
		// False lets the WebView load every other url in place.
		return false;
	}
	
	@Override
    public void onReceivedError(WebView view, int errorCode, String description,
            String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        view.stopLoading();
        Message errorMessage = handler.obtainMessage();
        errorMessage.what = 2;
        errorMessage.obj = view;
        Bundle b = new Bundle();
        b.putString("failingUrl", failingUrl);
        errorMessage.setData(b);
        handler.sendMessage(errorMessage);
    }
	
	/*
	 * what = 1: timeout, shows the error page only if the page is not fully loaded
	 * what = 2: load error, always shows the error page
	 */
	protected Handler handler = new Handler() {
		
		@Override  
		public void handleMessage(Message msg) {
			WebView browser = (WebView) msg.obj;
			int progress = 0;
			// Only a timeout reads the progress; for a load error it stays 0, so the error page
			// always loads.
			if (msg.what == 1) {
				progress = browser.getProgress();
			}
			// A timed-out page that already reached 100 percent is left alone.
			if (progress < 100) {
				browser.stopLoading();
				String url = "file:///android_asset/error.html?ref=";
				String failingUrl = msg.getData().getString("failingUrl");
				try {
					// Encoding keeps the failing url inside one query value, e.g. "?" becomes
					// "%3F" and a space becomes "+".
					failingUrl = URLEncoder.encode(failingUrl, "utf-8");
					url = url.concat(failingUrl);
					browser.loadUrl(url);
				} catch (UnsupportedEncodingException e) {
					
				}
			}
		}
		
	};
	
}
