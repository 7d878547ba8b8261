/*
 * Passes the URL, cancelable and full-screen flags, and the callback unchanged to SdkWebManager to
 * show a web dialog.
 */
package com.solravio.sdk.s.core.utils;

import android.content.Context;

import com.solravio.sdk.framework.interfaces.ResultCallback;
import com.solravio.sdk.framework.web.SdkWebManager;

public class WebDialogLauncher {
	/**
	 * 显示对话框
	 * @param context
	 */
	public static void showDialog(Context context, String url, boolean cancelable, boolean fullScreen, ResultCallback callback){
		SdkWebManager.showSdkWebDialog(context, url, cancelable, fullScreen, callback);
	}
}
