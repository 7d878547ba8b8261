/*
 * Keeps per-URL load timestamps and counters in one private preferences file, under the keys
 * time_<url> and count_<url>. Every write commits synchronously.
 */
package com.solravio.game.h5.web.webview;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 按URL记录网页的加载时间和加载次数
 */
public class WebviewUtils {
	private static final String PREFS_NAME = "solravio_webview";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static void setUrlLoadTime(Context context, String url, long time) {
		prefs(context).edit().putLong("time_" + url, time).commit();
	}

	public static void setUrlLoadCount(Context context, String url, int count) {
		prefs(context).edit().putInt("count_" + url, count).commit();
	}

	public static int getUrlLoadCount(Context context, String url) {
		return prefs(context).getInt("count_" + url, 0);
	}

	/**
	 * 页面是否在超时前加载完成
	 */
	public static boolean isLoadOneTime(Context context, String url, long timeout) {
		// A URL with no stored time reads as 0, so the difference is the whole current epoch time
		// and the result is false for any realistic timeout. For example, a time stored 1000 ms
		// ago with a timeout of 3000 gives true.
		long loadTime = prefs(context).getLong("time_" + url, 0);
		return System.currentTimeMillis() - loadTime <= timeout;
	}

	public static void clearWebviewPrefs(Context context) {
		// Removes the times and counts for every URL at once.
		prefs(context).edit().clear().commit();
	}
}
