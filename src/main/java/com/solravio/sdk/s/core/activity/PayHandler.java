/*
 * Main-thread Handler that starts the payment picked by the message code, passing the activity's
 * prepared pay data. When the library returns the activity's "not installed" or "needs upgrade"
 * status, the activity shows a message instead.
 */
package com.solravio.sdk.s.core.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.unionpay.UPPayAssistEx;
import com.wft.pay.WftPay;

/**
 * 调度支付任务：1 银联支付，2 威富通微信支付，3 威富通支付宝支付；结果在onActivityResult中返回
 */
class PayHandler extends Handler {
	private final SdkPayActionActivity activity;

	PayHandler(SdkPayActionActivity activity) {
		// Bound to the main looper, so payment UI starts on the main thread whichever thread sends
		// the message.
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		int status;
		switch (msg.what) {
		case 1:
			status = UPPayAssistEx.startPay(activity, activity.payDataString, "00");
			break;
		case 2:
			status = WftPay.pay(activity, WftPay.WECHAT, activity.payDataString);
			break;
		case 3:
			status = WftPay.pay(activity, WftPay.ALIPAY, activity.payDataString);
			break;
		// Unknown codes are ignored and produce no status at all.
		default:
			return;
		}
		if (status == activity.resultNone) {
			activity.onPayStatus("支付控件未安装");
		} else if (status == activity.fallbackCode) {
			activity.onPayStatus("支付控件需要升级");
		}
	}
}
