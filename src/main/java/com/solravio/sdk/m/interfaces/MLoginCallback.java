/*
 * Outcome of parsing an M-server login reply. mLoginSuccess calls onSwitch before onSuccess.
 */
package com.solravio.sdk.m.interfaces;

import android.os.Bundle;

/**
 * M服务器登录校验结果
 */
public interface MLoginCallback {
	/** 登录的M帐号与上次不同 */
	void onSwitch();

	void onSuccess(Bundle bundle);

	void onFail(String message);
}
