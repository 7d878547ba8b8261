package com.wft.pay;

import android.app.Activity;
import android.content.Intent;

/**
 * Stand-in for the WFT payment control, WeChat and Alipay (a billing service that no registry
 * serves). It pays nothing: by default it answers that the control is missing; only a test's own
 * call to setStatus makes it present, and then it opens the control's screen for a result, which
 * the test gives back to the activity.
 */
public class WftPay {
	public static final String WECHAT = "pay.weixin.app";
	public static final String ALIPAY = "pay.alipay.app";
	public static final int INSTALLED = 0;
	public static final int MISSING = -1;
	public static final int NEEDS_UPGRADE = 2;
	public static final int REQUEST_CODE = 11;
	private static int status = MISSING;

	public static void setStatus(int controlStatus) {
		status = controlStatus;
	}

	public static int pay(Activity activity, String service, String payData) {
		if (status == INSTALLED) {
			activity.startActivityForResult(new Intent("com.wft.pay.PAY")
					.putExtra("service", service).putExtra("pay_data", payData), REQUEST_CODE);
		}
		return status;
	}
}
