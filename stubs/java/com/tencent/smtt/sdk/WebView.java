/*
 * Every call goes to the inner system web view, and the page clients are wrapped so that their
 * callbacks arrive with this frame as their view; setBackgroundColor colours the inner view, not
 * the frame.
 */
package com.tencent.smtt.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the X5 web engine (a renderer that no registry serves): a frame around a plain
 * android.webkit.WebView that passes on the members this app calls, and the page callbacks in
 * both directions.
 */
public class WebView extends FrameLayout {
	private final android.webkit.WebView web;
	private final WebSettings settings;

	public WebView(Context context) {
		this(context, null);
	}

	public WebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		web = new android.webkit.WebView(context, attrs);
		addView(web, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		settings = new WebSettings(web.getSettings());
	}

	/** The system web view that shows the page. */
	public android.webkit.WebView getView() {
		return web;
	}

	public WebSettings getSettings() {
		return settings;
	}

	public void loadUrl(String url) {
		web.loadUrl(url);
	}

	public String getUrl() {
		return web.getUrl();
	}

	public void stopLoading() {
		web.stopLoading();
	}

	public boolean canGoBack() {
		return web.canGoBack();
	}

	public void goBack() {
		web.goBack();
	}

	public boolean canGoForward() {
		return web.canGoForward();
	}

	public void goForward() {
		web.goForward();
	}

	public void clearHistory() {
		web.clearHistory();
	}

	@Override
	public void setBackgroundColor(int color) {
		web.setBackgroundColor(color);
	}

	public void addJavascriptInterface(Object object, String name) {
		web.addJavascriptInterface(object, name);
	}

	public void setDownloadListener(final DownloadListener listener) {
		web.setDownloadListener(listener::onDownloadStart);
	}

	public void setWebViewClient(final WebViewClient client) {
		web.setWebViewClient(new android.webkit.WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
				return client.shouldOverrideUrlLoading(WebView.this, url);
			}

			@Override
			public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
				client.onPageStarted(WebView.this, url, favicon);
			}

			@Override
			public void onPageFinished(android.webkit.WebView view, String url) {
				client.onPageFinished(WebView.this, url);
			}

			@Override
			public void onReceivedError(android.webkit.WebView view, int errorCode,
					String description, String failingUrl) {
				client.onReceivedError(WebView.this, errorCode, description, failingUrl);
			}

			@Override
			public void onReceivedSslError(android.webkit.WebView view,
					final android.webkit.SslErrorHandler handler, SslError error) {
				client.onReceivedSslError(WebView.this,
						new com.tencent.smtt.export.external.interfaces.SslErrorHandler() {
							@Override
							public void proceed() {
								handler.proceed();
							}

							@Override
							public void cancel() {
								handler.cancel();
							}
						}, error);
			}

			@Override
			public void doUpdateVisitedHistory(android.webkit.WebView view, String url,
					boolean isReload) {
				client.doUpdateVisitedHistory(WebView.this, url, isReload);
			}
		});
	}

	public void setWebChromeClient(final WebChromeClient client) {
		// Only progress and file-chooser events reach the client; the system client's other
		// callbacks keep their default behaviour.
		web.setWebChromeClient(new android.webkit.WebChromeClient() {
			@Override
			public void onProgressChanged(android.webkit.WebView view, int newProgress) {
				client.onProgressChanged(WebView.this, newProgress);
			}

			@Override
			public boolean onShowFileChooser(android.webkit.WebView view,
					final android.webkit.ValueCallback<Uri[]> callback, FileChooserParams params) {
				return client.onShowFileChooser(WebView.this, callback::onReceiveValue, params);
			}
		});
	}
}
