/*
 * Result callbacks the game implements. MayaMsdk passes it to the channel adapter, which reports
 * each operation through the matching success or fail method.
 */
package com.solravio.sdk.m;

import android.os.Bundle;

/**
 * M-SDK回调：初始化、登录、切换、支付、退出、注销的结果
 */
public interface MayaMsdkCallback {
	void onInitSuccess();

	void onInitFail(String msg);

	void onLoginSuccess(Bundle args);

	void onLoginFail(String msg);

	void onUserSwitchSuccess(Bundle args);

	void onUserSwitchFail(String msg);

	void onPaySuccess(Bundle args);

	void onPayFail(String msg);

	void onExitGameSuccess();

	void onExitGameFail();

	void onLogoutSuccess();

	void onLogoutFail(String msg);
}
