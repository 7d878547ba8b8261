/*
 * Full-screen translucent dialog that shows a spinner above a white caption. The caption starts as
 * a string resource found by name, and setProgressText can replace it while the page loads.
 */
package com.solravio.game.h5.view.loading;

import android.app.Dialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solravio.sdk.framework.utils.CommonUtil;

/**
 * 网页加载进度框
 */
public class LoadingDialog extends Dialog {
	private final TextView progressText;

	public LoadingDialog(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(android.view.Gravity.CENTER);
		layout.addView(new ProgressBar(context));
		progressText = new TextView(context);
		progressText.setTextColor(0xFFFFFFFF);
		// The string is looked up by name at runtime, so the app must define this resource or the
		// constructor throws.
		progressText.setText(CommonUtil.getStringByName("sjoy_loading", context));
		layout.addView(progressText);
		setContentView(layout);
	}

	public void setProgressText(String text) {
		progressText.setText(text);
	}
}
