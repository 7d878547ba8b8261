/*
 * Decides whether the web view may go back from a given address.
 */
package com.solravio.game.h5.util;

import android.net.Uri;
import android.text.TextUtils;

public class UrlUtils {
	/**
	 * 能否在网页中后退：游戏页（带登录参数token）和空地址不能后退
	 */
	public static boolean canNavigateBack(String url) {
		if (TextUtils.isEmpty(url)) {
			return false;
		}
		Uri uri = Uri.parse(url);
		// isOpaque is tested first because getQueryParameter throws on opaque URIs such as
		// mailto:. A hierarchical URL carrying a token, e.g. ...?token=abc, returns false.
		return uri.isOpaque() || uri.getQueryParameter("token") == null;
	}
}
