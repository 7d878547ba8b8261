/*
 * Builds SDK web views with a plain WebViewClient so links open inside them, and shows them either
 * in a dialog or in SdkWebActivity. Both hosts expose an SdkWebJsInterface to page script under
 * JS_NAME.
 */
package com.solravio.sdk.framework.web;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebViewClient;

import com.solravio.game.h5.web.webview.WebViewBase;
import com.solravio.sdk.framework.interfaces.ResultCallback;
import com.solravio.sdk.framework.web.plugs.SdkWebJsInterface;

/**
 * SDK网页：对话框或独立界面中显示，js接口为SdkWebJsInterface
 */
public class SdkWebManager {
	/**
	 * Name of the script-side object; the payment dialog registers its bridge under the same name.
	 */
	public static final String JS_NAME = "mayaWebUtils";
	public static final String EXTRA_URL = "url";

	/**
	 * 对话框中显示网页，关闭时回调
	 * @param cancelable 返回键是否关闭对话框
	 * @param fullScreen 是否全屏
	 */
	public static Dialog showSdkWebDialog(Context context, String url, boolean cancelable,
			boolean fullScreen, final ResultCallback callback) {
		// The context must be an Activity, or this cast throws ClassCastException.
		Activity activity = (Activity) context;
		Dialog dialog = new Dialog(activity, fullScreen
				? android.R.style.Theme_Black_NoTitleBar_Fullscreen
				: android.R.style.Theme_Dialog);
		WebViewBase webView = createWebView(activity);
		SdkWebJsInterface bridge = new SdkWebJsInterface(activity, webView);
		// Lets the page's close call dismiss this dialog.
		bridge.dialog = dialog;
		webView.addJavascriptInterface(bridge, JS_NAME);
		dialog.setContentView(webView);
		dialog.setCancelable(cancelable);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				if (callback != null) {
					// Any dismissal is reported as success with an empty Bundle, whatever closed
					// the dialog.
					callback.onSuccess(new Bundle());
				}
			}
		});
		dialog.show();
		webView.loadUrl(url);
		return dialog;
	}

	/**
	 * 独立界面中显示网页
	 */
	public void showWebActivity(Activity activity, String url) {
		// Unlike the static dialog helper, this is an instance method, so callers need a
		// SdkWebManager object.
		activity.startActivity(new Intent(activity, SdkWebActivity.class).putExtra(EXTRA_URL, url));
	}

	static WebViewBase createWebView(Activity activity) {
		WebViewBase webView = new WebViewBase(activity);
		webView.setWebViewClient(new WebViewClient());
		return webView;
	}
}
