/*
 * Hosts a full-screen WebView that loads the domain plus the "url" extra from its launching
 * intent. Open and Swiping each post a message from a short-lived thread to the handler, which
 * starts Landscape, Portrait or MainActivity and passes the same domain on. Portrait is started
 * for a result, and when it returns the current page's RefreshCollect script is run. The back key
 * walks the WebView history before leaving the activity.
 */
package com.ixtefen.mobilestudent;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.WebView;

public class Auxiliary extends Activity {
	
	public WebView browser;
	
	public ProgressDialog bar;
	
	/**
	 * Prefix for every relative url this activity loads, and handed on unchanged to each activity
	 * it starts.
	 */
	private String domain = "";
	
	private final int MSG_Open = 1;	//Message Open
	/**
	 * Shares the value 1 with MSG_Open, but one is a request code and the other a message type, so
	 * they never meet.
	 */
	private final int CollectrequestCode = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		// The dialog is passed to Browser, whose WebViewClient shows and dismisses it as pages
		// load.
		this.bar = new ProgressDialog(Auxiliary.this);
		this.bar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		this.bar.setTitle("\u8bf7\u7a0d\u5019");					// Progress Title  
		this.bar.setMessage("\u6570\u636e\u52a0\u8f7d\u4e2d"); 	// Progress Message
		this.browser = findViewById(R.id.webkit);
		Intent intent = getIntent();
		if (intent != null) {
			String url = intent.getStringExtra("url");
			domain = intent.getStringExtra("domain");
			Browser browser = new Browser();
			browser.WebSetting(Auxiliary.this, this.browser, this.bar, domain);
			// An empty url leaves the WebView blank; otherwise a domain D and url "/a.aspx" load D
			// + "/a.aspx".
			if (!url.equals("")) {
				String URL = domain.concat(url);
				this.browser.loadUrl(URL);
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed only while history exists; on the first page the default handling
		// closes the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && this.browser.canGoBack()) {
			this.browser.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/* 
	 * Open href in a landscape or portrait Activity
	 */
  	
	public void Open(final String href, final String id) {
		// The handler was created on the main thread, so the activity is started there even though
		// the message is built here.
		new Thread() {
			public void run() {
				Message msg = Message.obtain();
				msg.what = MSG_Open;
				msg.obj = href;
				// Any id other than these two leaves arg1 at 0.
				if (id.equals("landscape")) {
					msg.arg1 = 1;
				} else if (id.equals("portrait")) {
					msg.arg1 = 2;
				}
				handler.sendMessage(msg);
			}
		}.start();
	}
	
	/* 
	 * Open href in MainActivity with a slide transition
	 */
	
	private final int MSG_Swiping = 0;
	
	public void Swiping(final String href) {
		new Thread() {
			public void run() {
				Message msg = Message.obtain();
				msg.what = MSG_Swiping;
				msg.obj = href;
				handler.sendMessage(msg);
			}
		}.start();
	}
	
	/* 
	 * Handles the Swiping and Open messages
	 * Swiping: start MainActivity with a slide transition
	 * Open: msg.arg1 = 1, landscape; msg.arg1 = 2, portrait
	 * The portrait Activity is started for a result, the page is refreshed on return
	 */
	
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_Swiping || msg.what == MSG_Open) {
				String href = (String) msg.obj;
				// An empty href is ignored and nothing is started.
				if (href.length() > 0) {
					Intent intent = null;
					if (msg.what == MSG_Swiping) {				//Swiping Web
						intent = new Intent(Auxiliary.this, MainActivity.class);
					} else if (msg.what == MSG_Open) {	//Open Web
						if (msg.arg1 == 1) {  			//landscape
							intent = new Intent(Auxiliary.this, Landscape.class);
						} else if (msg.arg1 == 2) { 	//portrait
							intent = new Intent(Auxiliary.this, Portrait.class);
						}
					}
					intent.putExtra("url", href);
					intent.putExtra("domain", domain);
					// Swiping and landscape start normally; only portrait (arg1 2) is started for
					// a result.
					if (msg.what == MSG_Swiping  || (msg.what == MSG_Open && msg.arg1 == 1)) {
						startActivity(intent);
						if (msg.what == MSG_Swiping) {
							// The transition override takes effect only when called right after
							// startActivity.
							Auxiliary.this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
						}
					} else {
						startActivityForResult(intent, CollectrequestCode);
					}
				}
			}
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		// The result code is not checked, so the refresh also runs when Portrait returns
		// RESULT_CANCELED.
		if (requestCode == CollectrequestCode) {
			try {
				// A javascript: url runs the script in the page already loaded rather than
				// navigating.
				this.browser.loadUrl("javascript:RefreshCollect();");
			} catch (Exception e) {
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
}
