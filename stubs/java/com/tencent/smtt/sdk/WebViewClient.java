package com.tencent.smtt.sdk;

import android.graphics.Bitmap;
import android.net.http.SslError;

import com.tencent.smtt.export.external.interfaces.SslErrorHandler;

/**
 * Stand-in for the X5 web engine (a renderer that no registry serves): the page callbacks that
 * WebView passes on from the system web view.
 */
public class WebViewClient {
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		return false;
	}

	public void onPageStarted(WebView view, String url, Bitmap favicon) {
	}

	public void onPageFinished(WebView view, String url) {
	}

	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
	}

	public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		handler.cancel();
	}

	public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
	}
}
