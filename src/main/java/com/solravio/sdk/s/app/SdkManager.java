/*
 * Singleton for the own SDK. init reads a JSON config from assets, pushes URLs and display
 * settings into ServerUrls and SdkSettings, and starts tracking. userLogin shows a LoginView
 * dialog. A successful login request calls onLoginSuccess, which stores uid and token and reports
 * to the pending login callback. userPay uses uid and token to create an order and then opens a
 * pay web page. uid, token, the dialog and the pending callback are shared by all of these.
 */
package com.solravio.sdk.s.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import com.solravio.sdk.framework.http.HttpCallBack;
import com.solravio.sdk.framework.http.HttpUtils;
import com.solravio.sdk.framework.interfaces.ResultCallback;
import com.solravio.sdk.framework.interfaces.SdkResultCallback;
import com.solravio.sdk.framework.pay.PayInfo;
import com.solravio.sdk.framework.pay.PayWebDialog;
import com.solravio.sdk.s.core.SdkCallbacks;
import com.solravio.sdk.s.core.interfaces.SdkInterface;
import com.solravio.sdk.s.core.net.ServerUrls;
import com.solravio.sdk.s.core.net.SubmitHost;
import com.solravio.sdk.s.core.prefs.SdkSettings;
import com.solravio.sdk.s.core.utils.ReyunTracker;
import com.solravio.sdk.s.core.utils.SdkLogger;
import com.solravio.sdk.s.core.view.LoginView;

import java.io.InputStream;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 自有SDK：初始化、登录、切换、注销、支付、退出、角色信息
 */
public class SdkManager implements SdkInterface {
	/** assets中的SDK配置 */
	public static final String CONFIG_FILE = "solravio_sdk_config.json";
	private static SdkManager instance;

	private String appId;
	private String uid;
	private String token;
	private Dialog loginDialog;
	/**
	 * The latest callback given to userLogin or userSwitch. Dialog cancel and onLoginSuccess both
	 * report to it.
	 */
	private SdkResultCallback loginCallback;

	public static synchronized SdkManager getInstance() {
		if (instance == null) {
			instance = new SdkManager();
		}
		return instance;
	}

	@Override
	public void init(Context context, String appId, ResultCallback callback) {
		this.appId = appId;
		// Stored before the config is loaded, so it is set even when init fails.
		SdkCallbacks.contextCallback = callback;
		try {
			InputStream in = context.getAssets().open(CONFIG_FILE);
			// getJSONObject and getString throw when urls, extra_urls, sdk_id or float_switch is
			// missing, which makes init fail. The opt* keys fall back instead: logo display to
			// true, strings to "".
			JSONObject config = new JSONObject(new String(HttpUtils.readBytes(in), "UTF-8"));
			ServerUrls.applyConfig(config.getJSONObject("urls").toString());
			ServerUrls.applyExtraConfig(config.getJSONObject("extra_urls").toString());
			SdkSettings.setSdkId(context, config.getString("sdk_id"));
			SdkSettings.setFloatSwitch(context, config.getString("float_switch"));
			SdkSettings.setLoginLogoDisplay(context, config.optBoolean("login_logo_display", true));
			SdkSettings.setLoginLogoUrl(context, config.optString("login_logo_url"));
			SdkSettings.setFloatLogoIconFull(context, config.optString("float_logo_icon_full"));
			SdkSettings.setFloatLogoIconLeft(context, config.optString("float_logo_icon_left"));
			SdkSettings.setFloatLogoIconRight(context, config.optString("float_logo_icon_right"));
			SdkSettings.setScrollMessageText(context, config.optString("scroll_message_text"));
			SdkSettings.setScrollMessageUrl(context, config.optString("scroll_message_url"));
			String reyunKey = config.optString("reyun_key");
			// Tracking is enabled only for a non-empty key, but initTracking is called in both
			// cases.
			ReyunTracker.setEnabled(!TextUtils.isEmpty(reyunKey));
			ReyunTracker.initTracking(context, reyunKey, SdkSettings.getSdkId(context));
		} catch (Exception e) {
			// Any exception, including a missing asset file, gives the game the same generic
			// message. The detail goes only to the log.
			SdkLogger.info("SDK初始化失败：" + e);
			callback.onFail("SDK初始化失败");
			return;
		}
		callback.onSuccess(new Bundle());
	}

	@Override
	public void onResume() {
		SdkLogger.debug("onResume");
	}

	@Override
	public void onPause() {
		SdkLogger.debug("onPause");
	}

	@Override
	public void onStop() {
		SdkLogger.debug("onStop");
	}

	/**
	 * 显示登录框；已显示时只更新回调
	 */
	@Override
	public void userLogin(Context context, SdkResultCallback callback) {
		// The callback is replaced before the showing check, so a second call while the dialog is
		// open sends the result to the newer callback without opening another dialog.
		loginCallback = callback;
		if (loginDialog != null && loginDialog.isShowing()) {
			return;
		}
		// The context must be an Activity.
		LoginView loginView = new LoginView((Activity) context);
		loginDialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
		loginDialog.setContentView(loginView.getRootView());
		loginDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// loginCallback is read when the cancel happens, so the most recent callback
				// receives it.
				loginCallback.onCancel();
			}
		});
		loginDialog.show();
	}

	/**
	 * 登录框的登录请求成功
	 */
	public void onLoginSuccess(String uid, String userName, String token) {
		// uid and token are set before the callback, so a pay started from it already has them.
		// loginDialog must have been created by userLogin.
		this.uid = uid;
		this.token = token;
		loginDialog.dismiss();
		ReyunTracker.onLoginSuccess(uid);
		Bundle bundle = new Bundle();
		bundle.putString("uid", uid);
		bundle.putString("user_name", userName);
		bundle.putString("token", token);
		loginCallback.onSuccess(bundle);
	}

	public String getUid() {
		return uid;
	}

	public String getAppId() {
		return appId;
	}

	@Override
	public void userPay(final Context context, PayInfo payInfo, final SdkResultCallback callback) {
		HashMap<String, String> params = payInfo.toMap();
		// These four keys overwrite any same-named keys from payInfo. Before any login, uid and
		// token are null.
		params.put("uid", uid);
		params.put("token", token);
		params.put("app_id", appId);
		params.put("sdk_id", SdkSettings.getSdkId(context));
		final String money = payInfo.money;
		HttpUtils.post(ServerUrls.createOrderUrl, params, new HttpCallBack() {
			@Override
			public void onSuccess(String result) {
				final String orderId;
				final float amount;
				try {
					// Both values are checked in one try. A missing order_id or a non-numeric
					// money fails with "创建订单失败：…" and no pay page opens. For example, money "6.00"
					// becomes 6.0f.
					orderId = HttpUtils.parseData(result).getString("order_id");
					amount = Float.parseFloat(money);
				} catch (Exception e) {
					callback.onFail("创建订单失败：" + e.getMessage());
					return;
				}
				ReyunTracker.onPaymentStart(orderId, amount);
				// The separator depends on whether the URL already has a query. "…/pay" becomes
				// "…/pay?order_id=42", and "…/pay?x=1" becomes "…/pay?x=1&order_id=42".
				String url = ServerUrls.payCenterUrl + (ServerUrls.payCenterUrl.contains("?") ? "&" : "?")
						+ "order_id=" + orderId;
				new PayWebDialog((Activity) context, url, new SdkResultCallback() {
					@Override
					public void onSuccess(Bundle bundle) {
						ReyunTracker.onPaymentComplete(orderId, amount);
						// The order id is added to whatever bundle the pay page returns.
						bundle.putString("order_id", orderId);
						callback.onSuccess(bundle);
					}

					@Override
					public void onFail(String message) {
						callback.onFail(message);
					}

					@Override
					public void onCancel() {
						callback.onCancel();
					}
				}).show();
			}

			@Override
			public void onFail(int code, String message) {
				callback.onFail("创建订单失败：" + message);
			}
		});
	}

	@Override
	public void submitRoleInfo(HashMap<String, String> roleInfo) {
		new SubmitHost().submit("role", roleInfo);
	}

	@Override
	public void userExit(Context context, final SdkResultCallback callback) {
		// The dialog can't be cancelled, so only the two buttons close it. "取消" reports
		// onFail("exit_cancel"), not onCancel.
		new AlertDialog.Builder(context).setMessage("确定要退出游戏吗？").setCancelable(false)
				.setPositiveButton("退出", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						ReyunTracker.exitTracking();
						callback.onSuccess(new Bundle());
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						callback.onFail("exit_cancel");
					}
				}).show();
	}

	@Override
	public void userSwitch(Context context, SdkResultCallback callback) {
		// 当前帐号保留到新帐号登录成功，取消切换时不变
		userLogin(context, callback);
	}

	@Override
	public void setUserSwitchCallback(SdkResultCallback callback) {
		SdkCallbacks.userSwitchCallback = callback;
	}

	@Override
	public void setUserLogoutCallback(SdkResultCallback callback) {
		SdkCallbacks.userLogoutCallback = callback;
	}

	/**
	 * 注销当前帐号
	 */
	public void logout(Context context) {
		// The user is cleared before the callback, so the logout handler already sees uid and
		// token as null. With no registered callback, it only clears.
		clearUser();
		if (SdkCallbacks.userLogoutCallback != null) {
			SdkCallbacks.userLogoutCallback.onSuccess(new Bundle());
		}
	}

	/**
	 * 游客帐号转为正式帐号
	 */
	public void formalizeSdkVisitorAccount(Context context, String userID, String userToken) {
		// Replaces the stored credentials and clears the visitor flag. No callback is made.
		uid = userID;
		token = userToken;
		SdkSettings.setVisitor(context, false);
	}

	private void clearUser() {
		uid = null;
		token = null;
	}
}
