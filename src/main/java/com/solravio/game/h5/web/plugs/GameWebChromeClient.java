/*
 * Connects an X5 web view's progress and file choosing to the host. Progress percentages go to the
 * optional SdkWebCallback. A page's file request opens the system picker, and the host Activity
 * must pass the picker's result back through onActivityResult. At most one page callback is held
 * between those two steps.
 */
package com.solravio.game.h5.web.plugs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.solravio.sdk.framework.web.SdkWebCallback;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

/**
 * 网页加载进度和文件选择
 */
public class GameWebChromeClient extends WebChromeClient {
	public static final int FILE_CHOOSER_REQUEST = 10001;
	private final Context context;
	private final SdkWebCallback callback;
	/**
	 * The pending page callback, non-null only between onShowFileChooser and its matching result.
	 */
	private ValueCallback<Uri[]> filePathCallback;

	public GameWebChromeClient(Context context, SdkWebCallback callback) {
		this.context = context;
		this.callback = callback;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		if (callback != null) {
			callback.loading(newProgress);
		}
	}

	/**
	 * 网页的文件选择：打开系统选择器，结果在onActivityResult中返回网页
	 */
	@Override
	public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback,
			android.webkit.WebChromeClient.FileChooserParams params) {
		// A chooser that is still open is answered with null first, so the earlier page request is
		// not left waiting.
		if (this.filePathCallback != null) {
			this.filePathCallback.onReceiveValue(null);
		}
		this.filePathCallback = filePathCallback;
		// The context must be an Activity for the cast that starts the picker. Returning true
		// tells the view this class handles the request.
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("*/*");
		((Activity) context).startActivityForResult(Intent.createChooser(intent, "选择文件"),
				FILE_CHOOSER_REQUEST);
		return true;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		onActivityResultAboveL(requestCode, resultCode, intent);
	}

	/**
	 * 选择的文件交给网页，取消时为空
	 */
	public void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
		// Other request codes belong to the host and are ignored; a null callback means no request
		// is pending.
		if (requestCode != FILE_CHOOSER_REQUEST || filePathCallback == null) {
			return;
		}
		Uri[] result = null;
		// A cancel, a null intent or a missing URI all deliver null; only the single URI from
		// getData is passed to the page.
		if (resultCode == Activity.RESULT_OK && intent != null && intent.getData() != null) {
			result = new Uri[] { intent.getData() };
		}
		filePathCallback.onReceiveValue(result);
		// Cleared so the page is answered exactly once.
		filePathCallback = null;
	}
}
