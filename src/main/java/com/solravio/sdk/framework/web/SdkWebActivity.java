/*
 * Shows one SDK web page full screen, with the URL taken from the EXTRA_URL extra. Its bridge has
 * no dialog, so the page's close call finishes this activity.
 */
package com.solravio.sdk.framework.web;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

import com.solravio.game.h5.web.webview.WebViewBase;
import com.solravio.sdk.framework.web.plugs.SdkWebJsInterface;

/**
 * SDK网页界面
 */
public class SdkWebActivity extends Activity {
	private WebViewBase webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String url = getIntent().getStringExtra(SdkWebManager.EXTRA_URL);
		webView = SdkWebManager.createWebView(this);
		webView.addJavascriptInterface(new SdkWebJsInterface(this, webView), SdkWebManager.JS_NAME);
		setContentView(webView);
		webView.loadUrl(url);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps through the page history first and closes the activity only when no history
		// is left. webView is set in onCreate, before any key event can arrive.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
