/*
 * X5 WebView subclass that offers only the constructor layout inflation calls with XML attributes.
 */
package com.solravio.game.h5.web.webx5;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

/**
 * 游戏的X5网页
 */
public class X5WebView extends WebView {
	public X5WebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
