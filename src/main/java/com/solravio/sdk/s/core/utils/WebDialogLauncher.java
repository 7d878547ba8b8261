package com.solravio.sdk.s.core.utils;

import android.content.Context;

import com.solravio.sdk.framework.interfaces.ResultCallback;
import com.solravio.sdk.framework.web.SdkWebManager;

public class WebDialogLauncher {
	/**
	 * 显示对话框
	 * @param context
	 */
	public static void showDialog(Context context, String url, boolean flag, boolean full_screen, ResultCallback back){
		SdkWebManager.showSdkWebDialog(context, url,flag, full_screen, back);
	}
}
