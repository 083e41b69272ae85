/*
 * Bridges calls from page script to the Activity hosting the WebView. Each method checks the held
 * activity's runtime type and forwards to the matching screen's method, and does nothing when the
 * activity is of another type. Loading receives Login and the network check, MainActivity and
 * Auxiliary receive Open and Swiping, and only MainActivity receives ClearAPKData.
 */
package com.ixtefen.mobilestudent;

import android.app.Activity;
import android.webkit.JavascriptInterface;

public class JavaScriptInterface {
	
	Activity activity;

	JavaScriptInterface(Activity a) {
		this.activity = a;
	}
	
	/* 
	 * Called by the page as Android.Method(...), handed on to the Activity that shows it
	 */
	
	@JavascriptInterface
	public void Login(String url) {
		if (this.activity instanceof Loading) {
			((Loading) this.activity).Login(url);
		}
	}
	
	@JavascriptInterface
	public boolean NetworkConnectedState() {
		if (this.activity instanceof Loading) {
			return ((Loading) this.activity).NetworkConnectedState();
		}
		// Any screen other than Loading reports no connection.
		return false;
	}
	
	@JavascriptInterface
	public void Open(String href, String id) {
		if (this.activity instanceof MainActivity) {
			((MainActivity) this.activity).Open(href, id);
		} else if (this.activity instanceof Auxiliary) {
			((Auxiliary) this.activity).Open(href, id);
		}
	}
	
	@JavascriptInterface
	public void Swiping(String href) {
		if (this.activity instanceof MainActivity) {
			((MainActivity) this.activity).Swiping(href);
		} else if (this.activity instanceof Auxiliary) {
			((Auxiliary) this.activity).Swiping(href);
		}
	}
	
	@JavascriptInterface
	public void ClearAPKData() {
		if (this.activity instanceof MainActivity) {
			((MainActivity) this.activity).ClearAPKData();
		}
	}
	
}
