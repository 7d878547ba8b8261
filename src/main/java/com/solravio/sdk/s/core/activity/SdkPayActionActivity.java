/*
 * Runs one payment step as an activity and reports its outcome to the static
 * PayWebDialog.payCallBack. onCreate reads "pay_type" and "pay_data_string" from the launching
 * intent's extras and, for three known pay types, posts message 1, 2 or 3 to its handler after 200
 * ms. When a launched activity returns, onActivityResult turns the returned extras into success or
 * failure and finishes this activity before the callback runs. For "pay_upomp" the "pay_result"
 * extra decides the outcome. For any other type, only a "resultCode" of "success" counts as
 * success. A null intent or missing extras is reported as a cancellation.
 */
package com.solravio.sdk.s.core.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.solravio.sdk.framework.pay.PayWebDialog;
import com.solravio.sdk.s.core.utils.SdkLogger;

public class SdkPayActionActivity extends Activity {

	private String payType;
	String payDataString;
	private Bundle payBundle;

	final int resultNone = -1;
	final int fallbackCode = 2;
	
	// 交由其调度支付任务
	Handler handler = new PayHandler(this);

	/**
	 * 支付成功处理
	 */
	private void onPaySuccess() {
		// finish() runs before the callback, so the activity is already finishing when onSuccess
		// is called with an empty Bundle.
		finish();
		if (PayWebDialog.payCallBack != null)
			PayWebDialog.payCallBack.onSuccess(new Bundle());
		else
			logPay("PayWebDialog.payCallBack is null");
	}

	/**
	 * Every status message is reported as a failure.
	 */
	final void onPayStatus(String message) {
		onPayFail(message);
	}

	/**
	 * 支付失败处理
	 */
	private void onPayFail(String message) {
		finish();
		if(PayWebDialog.payCallBack != null)
			PayWebDialog.payCallBack.onFail(message);
		else
			logPay("PayWebDialog.payCallBack is null");
	}

	/**
	 * 调试日志输出
	 */
	private void logPay(String message) {
		SdkLogger.debug("--->PayActivity:\n" + message);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		System.out
				.println("onActivityResult-->requestCode:" + requestCode
						+ "--->resultCode:" + resultCode + "--->data" + intent);
		logPay("onActivityResult-->requestCode:" + requestCode
					+ "--->resultCode:" + resultCode + "--->data" + intent);
		if (intent != null) {
			Bundle extras = intent.getExtras();
			logPay(String.valueOf(extras));
			if (extras != null) {
				// 中国银联支付
				if ("pay_upomp".equals(payType)) {
					// "success"表示支付成功
					// "fail"表示支付失败
					// "cancel"表示取消支付
					String payResult = extras.getString("pay_result");
					// The comparison ignores case, so "SUCCESS" also succeeds. A null pay_result,
					// or one that matches none of the three values, reaches no branch, so no
					// callback fires and nothing finishes the activity.
					if ("success".equalsIgnoreCase(payResult)) {
						onPaySuccess();
					} else if ("fail".equalsIgnoreCase(payResult)) {
						finish();
						onPayFail("支付失败");
					} else if ("cancel".equalsIgnoreCase(payResult)) {
						onPayFail("支付取消");
					}
				} 
				// 其它支付方式
				else {
					String payResultCode = extras.getString("resultCode");
					// TextUtils.isEmpty covers a null value. For example, "Success" succeeds,
					// while "fail" or a missing key is reported as "支付失败".
					if (!TextUtils.isEmpty(payResultCode)
							&& payResultCode.equalsIgnoreCase("success")) {
						onPaySuccess();
					} else {
						onPayFail("支付失败");
					}
				}
			} else {// 无结果数据，如返回键取消
				onPayFail("支付取消");
			}
			// Reached only when the returned intent is non-null.
			super.onActivityResult(requestCode, resultCode, intent);
		} else {
			onPayFail("支付取消");
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();

		payBundle = intent.getExtras();
		
		if (payBundle != null) {
			payType = payBundle.getString("pay_type");
			
			payDataString = payBundle.getString("pay_data_string");
			
			logPay("payType=" + payType + "\npayDataString=" + payDataString);
		} else {
			// With no extras, payType stays null, so none of the branches below matches and no
			// message is posted.
			onPayFail("支付失败，获取支付信息失败");
		}

		// 中国银联支付
		if ("pay_upomp".equals(payType)) {
			// This is what-code 1; the other two types use 2 and 3, each with the same 200 ms
			// delay.
			handler.sendEmptyMessageDelayed(1, 200);
		}
		// 威富通微信支付
		else if ("pay_wx_wft".equals(payType)) {
			handler.sendEmptyMessageDelayed(2, 200);
		}
		// 威富通支付宝支付
		else if ("pay_alipay_wft".equals(payType)) {
			handler.sendEmptyMessageDelayed(3, 200);
		}
	}
}
