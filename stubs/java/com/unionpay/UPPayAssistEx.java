package com.unionpay;

import android.app.Activity;
import android.content.Intent;

/**
 * Stand-in for the UnionPay payment control (a billing service that no registry serves). It pays
 * nothing: by default it answers that the control is missing; only a test's own call to
 * setStatus makes it present, and then it opens the control's screen for a result, which the test
 * gives back to the activity.
 */
public class UPPayAssistEx {
	public static final int INSTALLED = 0;
	public static final int MISSING = -1;
	public static final int NEEDS_UPGRADE = 2;
	public static final int REQUEST_CODE = 10;
	private static int status = MISSING;

	public static void setStatus(int controlStatus) {
		status = controlStatus;
	}

	public static int startPay(Activity activity, String tradeNo, String mode) {
		if (status == INSTALLED) {
			activity.startActivityForResult(new Intent("com.unionpay.uppay.PAY")
					.putExtra("tn", tradeNo).putExtra("mode", mode), REQUEST_CODE);
		}
		return status;
	}
}
