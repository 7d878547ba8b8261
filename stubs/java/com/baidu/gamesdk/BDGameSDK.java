package com.baidu.gamesdk;

import android.app.Activity;
import android.content.Context;

import com.baidu.platformsdk.PayOrderInfo;

import java.util.UUID;

/**
 * Stand-in for the Baidu game SDK (a sign-in and billing service that no registry serves). Init
 * and login answer as the service does on success, login with a fresh uid and access token. Pay
 * answers unpaid; only a test's own call to setPayResult or setLoginResult gives another answer.
 * The account-change and session listeners are kept so that a test can fire them; exit confirms.
 */
public class BDGameSDK {
	public static IResponse<Void> changeAccountListener;
	public static IResponse<Void> sessionInvalidListener;
	public static boolean floatViewShown;
	private static String loginUid;
	private static String loginAccessToken;
	private static int loginResult = 0;
	private static int payResult = -31;
	private static boolean initialized;

	public static void setLoginResult(int resultCode) {
		loginResult = resultCode;
	}

	public static void setPayResult(int resultCode) {
		payResult = resultCode;
	}

	public static void init(Activity activity, BDGameSDKSetting setting, IResponse<Void> response) {
		initialized = setting.appId > 0 && setting.appKey != null;
		response.onResponse(initialized ? 0 : -10, initialized ? "初始化成功" : "初始化失败", null);
	}

	public static void login(IResponse<Void> response) {
		if (!initialized || loginResult != 0) {
			response.onResponse(initialized ? loginResult : -21, "登录未完成", null);
			return;
		}
		loginUid = String.valueOf(Math.abs(UUID.randomUUID().getMostSignificantBits() % 100000000L));
		loginAccessToken = UUID.randomUUID().toString();
		response.onResponse(0, "登录成功", null);
	}

	public static void logout() {
		loginUid = null;
		loginAccessToken = null;
	}

	public static String getLoginUid() {
		return loginUid;
	}

	public static String getLoginAccessToken() {
		return loginAccessToken;
	}

	public static void pay(PayOrderInfo info, String notifyUrl, IResponse<PayOrderInfo> response) {
		int resultCode = loginUid == null ? -31 : payResult;
		response.onResponse(resultCode, resultCode == 0 ? "已支付" : "未支付", info);
	}

	public static void gameExit(Context context, OnGameExitListener listener) {
		listener.onGameExit();
	}

	public static void setSuspendWindowChangeAccountListener(IResponse<Void> listener) {
		changeAccountListener = listener;
	}

	public static void setSessionInvalidListener(IResponse<Void> listener) {
		sessionInvalidListener = listener;
	}

	public static void showFloatView(Activity activity) {
		floatViewShown = true;
	}

	public static void closeFloatView(Activity activity) {
		floatViewShown = false;
	}

	public static void onResume(Activity activity) {
	}

	public static void onPause(Activity activity) {
	}

	public static void getAnnouncementInfo(Activity activity) {
	}
}
