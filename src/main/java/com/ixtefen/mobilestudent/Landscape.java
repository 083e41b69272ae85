/*
 * Full-screen WebView activity that loads the domain plus the "url" extra from its intent,
 * configured through Browser like the others. It starts nothing itself, and the back key steps
 * through WebView history before closing.
 */
package com.ixtefen.mobilestudent;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.WebView;

public class Landscape extends Activity {

	public WebView browser;

	public ProgressDialog bar;
	
	private String domain = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		// Shown and dismissed by the WebViewClient that Browser installs.
		this.bar = new ProgressDialog(Landscape.this);
		this.bar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		this.bar.setTitle("\u8bf7\u7a0d\u5019");					// Progress Title
		this.bar.setMessage("\u6570\u636e\u52a0\u8f7d\u4e2d");	// Progress Message
		this.browser = findViewById(R.id.webkit);
		Intent intent = getIntent();
		if (intent != null) {
			String url = intent.getStringExtra("url");
			domain = intent.getStringExtra("domain");
			Browser browser = new Browser();
			browser.WebSetting(Landscape.this, this.browser, this.bar, domain);
			// With an empty url nothing is loaded and the screen stays blank; otherwise the url is
			// appended to the domain.
			if (!url.equals("")) {
				String URL = domain.concat(url);
				this.browser.loadUrl(URL);
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed only while history exists; on the first page the activity closes.
		if (keyCode == KeyEvent.KEYCODE_BACK && this.browser.canGoBack()) {
			this.browser.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
