/*
 * Main WebView screen opened by Loading.Login, loading the domain plus the "url" extra. Open,
 * Swiping and ClearAPKData post messages from short-lived threads to one handler on the main
 * thread. That handler starts Landscape, Portrait or Auxiliary with the same domain, or deletes
 * the app's files and external cache. A Portrait result of RESULT_OK runs the page's
 * RefreshCollect script, and back steps through WebView history first.
 */
package com.ixtefen.mobilestudent;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.WebView;

import java.io.File;

public class MainActivity extends Activity {
	
	public WebView browser;
	
	public ProgressDialog bar;
	
	private String domain = "";
	
	/**
	 * Message types for the handler; CollectrequestCode is a separate request code that happens to
	 * equal MSG_Open.
	 */
	private final int MSG_Swiping = 0;
	private final int MSG_Open = 1;			//Message Open
	private final int MSG_ClearAPKData = 2;
	private final int CollectrequestCode = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		// Handed to Browser so the WebViewClient can show it during loads.
		this.bar = new ProgressDialog(MainActivity.this);
		this.bar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		this.bar.setTitle("\u8bf7\u7a0d\u5019");				// Progress Title
		this.bar.setMessage("\u6570\u636e\u52a0\u8f7d\u4e2d");		// Progress Message
		this.browser = findViewById(R.id.webkit);
		Intent intent = getIntent();
		if (intent != null) {
			String url = intent.getStringExtra("url");
			domain = intent.getStringExtra("domain");
			Browser browser = new Browser();
			browser.WebSetting(MainActivity.this, this.browser, this.bar, domain);
			// An empty url leaves the WebView blank; otherwise domain + url is loaded.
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
		new Thread() {
			public void run() {
				Message msg = Message.obtain();
				msg.what = MSG_Open;
				msg.obj = href;
				// Any other id leaves arg1 at 0.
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
	 * Open href in Auxiliary with a slide transition
	 */
	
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
	 * Handles the Swiping, Open and ClearAPKData messages
	 * Swiping: start Auxiliary with a slide transition
	 * Open: msg.arg1 = 1, landscape; msg.arg1 = 2, portrait
	 * The portrait Activity is started for a result, the page is refreshed on RESULT_OK
	 */
	
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_Swiping || msg.what == MSG_Open) {
				String href = (String) msg.obj;
				// Empty hrefs are dropped before any intent is built.
				if (href.length() > 0) {
					Intent intent = null;
					if (msg.what == MSG_Swiping) {				//Swiping Web
						intent = new Intent(MainActivity.this, Auxiliary.class);
					} else if (msg.what == MSG_Open) {	//Open Web
						if (msg.arg1 == 1) {  			//landscape
							intent = new Intent(MainActivity.this, Landscape.class);
						} else if (msg.arg1 == 2) { 	//portrait
							intent = new Intent(MainActivity.this, Portrait.class);
						}
					}
					intent.putExtra("url", href);
					intent.putExtra("domain", domain);
					// Swiping and landscape start normally; portrait (arg1 2) is started for a
					// result so the page can refresh later.
					if (msg.what == MSG_Swiping  || (msg.what == MSG_Open && msg.arg1 == 1)) {
						startActivity(intent);
						if (msg.what == MSG_Swiping) {
							// Must directly follow startActivity to replace the default
							// transition.
							MainActivity.this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
						}
					} else {
						startActivityForResult(intent, CollectrequestCode);
					}
				}
			}
			// Runs on the main thread because the handler was created there; it is the same
			// cleanup as Loading but with no once-per-day check.
			if (msg.what == MSG_ClearAPKData) {
				delete(getFilesDir());
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					delete(getExternalCacheDir());
				}
			}
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		// Portrait sets RESULT_CANCELED as its default, so the refresh runs only if something
		// there sets RESULT_OK.
		if (requestCode == CollectrequestCode && resultCode == RESULT_OK) {
			try {
				// A javascript: url runs the function in the page already loaded.
				this.browser.loadUrl("javascript:RefreshCollect();");
			} catch (Exception e) {
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/* Clear APK cache */
	
	public void ClearAPKData() {
		// The thread only posts the message; the deletion itself happens in handleMessage.
		new Thread() {
			public void run() {
				Message msg = Message.obtain();
				msg.what = MSG_ClearAPKData;
				handler.sendMessage(msg);
			}
		}.start();
	}
	
	/**
	 * Deletes depth-first, since a directory can only be removed once empty, and also removes the
	 * root directory. Exceptions are printed and end only that branch.
	 */
	private void delete(File file) {
		try {
			File[] childFile = null;
			if (file.isFile()) {
				file.delete();
			} else if (file.isDirectory()) {
				childFile = file.listFiles();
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

}
