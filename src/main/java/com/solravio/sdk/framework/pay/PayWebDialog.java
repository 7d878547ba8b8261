/*
 * Full-screen payment dialog hosting a web page whose bridge starts a native payment activity. The
 * static payCallBack passes that activity's result to the caller and then closes the dialog.
 * Dismissing the dialog without a result reports onFail("pay_cancel"). The finished flag keeps
 * that dismiss path from reporting again after a result has been delivered.
 */
package com.solravio.sdk.framework.pay;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebViewClient;

import com.solravio.game.h5.web.webview.WebViewBase;
import com.solravio.sdk.framework.interfaces.SdkResultCallback;
import com.solravio.sdk.framework.web.SdkWebManager;
import com.solravio.sdk.framework.web.plugs.SdkWebJsInterface;
import com.solravio.sdk.s.core.activity.SdkPayActionActivity;

/**
 * 支付中心对话框：网页选择支付方式，原生支付结果经payCallBack返回；无结果关闭即取消支付
 */
public class PayWebDialog extends Dialog {
	/** SdkPayActionActivity的支付结果回调 */
	public static SdkResultCallback payCallBack;
	/**
	 * Set before dismiss is called in finish, so the dismiss listener knows a result was already
	 * reported.
	 */
	private boolean finished;

	public PayWebDialog(Activity activity, String url, final SdkResultCallback callback) {
		super(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		WebViewBase webView = new WebViewBase(activity);
		webView.setWebViewClient(new WebViewClient());
		PayJsInterface bridge = new PayJsInterface(activity, webView);
		// Lets the page's close call dismiss this dialog, which the listener then treats as a
		// cancelled payment.
		bridge.dialog = this;
		webView.addJavascriptInterface(bridge, SdkWebManager.JS_NAME);
		setContentView(webView);
		// The field is static, so only the most recently built dialog receives payment results.
		payCallBack = new SdkResultCallback() {
			@Override
			public void onSuccess(Bundle bundle) {
				finish();
				callback.onSuccess(bundle);
			}

			@Override
			public void onFail(String message) {
				finish();
				callback.onFail(message);
			}

			@Override
			public void onCancel() {
				finish();
				callback.onCancel();
			}
		};
		setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (!finished) {
					finished = true;
					payCallBack = null;
					// A dismissal with no payment result goes to onFail with the text pay_cancel,
					// not to onCancel.
					callback.onFail("pay_cancel");
				}
			}
		});
		webView.loadUrl(url);
	}

	private void finish() {
		finished = true;
		// Cleared so later payment results have no closed dialog to report to.
		payCallBack = null;
		dismiss();
	}

	/**
	 * 支付中心网页的js接口
	 */
	public static class PayJsInterface extends SdkWebJsInterface {
		public PayJsInterface(Activity activity, android.webkit.WebView webView) {
			super(activity, webView);
		}

		@JavascriptInterface
		public void payAction(String payType, String payData) {
			// The payment type and raw data travel as the extras pay_type and pay_data_string.
			activity.startActivity(new Intent(activity, SdkPayActionActivity.class)
					.putExtra("pay_type", payType).putExtra("pay_data_string", payData));
		}
	}
}
