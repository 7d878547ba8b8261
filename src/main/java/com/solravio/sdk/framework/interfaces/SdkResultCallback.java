/*
 * Callback with three outcomes, adding onCancel to the success Bundle and the failure message.
 */
package com.solravio.sdk.framework.interfaces;

import android.os.Bundle;

/**
 * SDK登录、切换、支付、退出的结果回调
 */
public interface SdkResultCallback {
	void onSuccess(Bundle bundle);

	void onFail(String message);

	void onCancel();
}
