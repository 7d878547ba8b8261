/*
 * Callback with two outcomes: a Bundle on success or a message on failure.
 */
package com.solravio.sdk.framework.interfaces;

import android.os.Bundle;

/**
 * 操作结果回调
 */
public interface ResultCallback {
	void onSuccess(Bundle bundle);

	void onFail(String message);
}
