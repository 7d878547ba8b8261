package com.tencent.smtt.sdk;

import android.net.Uri;

/**
 * Stand-in for the X5 web engine (a renderer that no registry serves): progress and file input
 * callbacks that WebView passes on from the system web view.
 */
public class WebChromeClient {
	public void onProgressChanged(WebView view, int newProgress) {
	}

	/** A file input was tapped; true when the callback will be answered. */
	public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback,
			android.webkit.WebChromeClient.FileChooserParams params) {
		return false;
	}
}
