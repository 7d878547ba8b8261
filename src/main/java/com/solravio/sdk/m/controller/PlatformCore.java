/*
 * Base class for channel adapters. MayaMsdk injects config and callback and then calls the m*
 * methods. The defaults here only record the context, send role info to SdkManager, and log or
 * forward lifecycle events. Adapters built on the own SDK call the protected *S methods. doInitS
 * initialises SdkManager and registers the switch and logout callbacks, and userLoginS and
 * userSwitchS open the login dialog. A successful login is checked with the M server in
 * checkTokenS before onLoginSuccess or onUserSwitchSuccess reaches the game. mUserId persists
 * across logins so a change of account can be noticed.
 */
package com.solravio.sdk.m.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.solravio.sdk.framework.http.HttpCallBack;
import com.solravio.sdk.framework.http.HttpUtils;
import com.solravio.sdk.framework.interfaces.ResultCallback;
import com.solravio.sdk.framework.interfaces.SdkResultCallback;
import com.solravio.sdk.framework.pay.PayInfo;
import com.solravio.sdk.m.MayaMsdkCallback;
import com.solravio.sdk.m.http.MReqPublic;
import com.solravio.sdk.m.interfaces.MLoginCallback;
import com.solravio.sdk.s.app.SdkManager;
import com.solravio.sdk.s.core.net.SubmitHost;
import com.solravio.sdk.shell.app.floatwindow.SdkFloatWindow;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 渠道适配的基类：渠道的m*接口、M服务器登录校验、回调分发和自有SDK（S-SDK）流程
 */
public class PlatformCore {
	/**
	 * Last context passed to any m* or *S method. checkTokenS sends its request with it.
	 */
	protected Context mContext;
	/**
	 * Set only in doInitS. The login and logout callbacks call it, so those flows need doInitS to
	 * have run first.
	 */
	protected SdkFloatWindow mFloatWindow;
	private PlatformConfig platformConfig;
	private MayaMsdkCallback platformCallBack;
	/** 当前登录的M帐号 */
	private String mUserId;

	public void setPlatformConfig(PlatformConfig config) {
		this.platformConfig = config;
	}

	public PlatformConfig getPlatformConfig() {
		return platformConfig;
	}

	public void setPlatformCallBack(MayaMsdkCallback callBack) {
		this.platformCallBack = callBack;
	}

	public MayaMsdkCallback getPlatformCallBack() {
		return platformCallBack;
	}

	public void sendLog(String msg) {
		Log.d("MayaMsdk", msg);
	}

	public void mInit(Context context) {
		// Only stores the context and reports nothing, so the game gets no init result unless a
		// subclass reports one, for example through doInitS.
		mContext = context;
	}

	public void mUserLogin(Context context) {
		mContext = context;
	}

	public void mUserSwitch(Context context) {
		mContext = context;
	}

	public void mUserPay(Context context, HashMap<String, String> info) {
		mContext = context;
	}

	public void mExitGame(Context context) {
		mContext = context;
	}

	public void mRoleCreate(HashMap<String, String> info) {
		// All four role events go through the same submitRoleInfo with log type "role". They can
		// be told apart only by what the caller puts in info.
		SdkManager.getInstance().submitRoleInfo(info);
	}

	public void mRoleEnterGame(HashMap<String, String> info) {
		SdkManager.getInstance().submitRoleInfo(info);
	}

	public void mRoleUpgrade(HashMap<String, String> info) {
		SdkManager.getInstance().submitRoleInfo(info);
	}

	public void mRoleChangeName(HashMap<String, String> info) {
		SdkManager.getInstance().submitRoleInfo(info);
	}

	public void mOnStart() {
		sendLog("mOnStart");
	}

	public void mOnRestart() {
		sendLog("mOnRestart");
	}

	public void mOnResume() {
		// Resume, pause and stop go through the overridable onResume, onPause and onStop. A
		// subclass that overrides those without calling super stops the forwarding to SdkManager.
		onResume();
	}

	public void mOnPause() {
		onPause();
	}

	public void mOnStop() {
		onStop();
	}

	public void mOnDestroy() {
		onDestroy();
	}

	public void mOnActivityResult(int requestCode, int resultCode, Intent data) {
		sendLog("mOnActivityResult");
	}

	public void mOnNewIntent(Intent intent) {
		sendLog("mOnNewIntent");
	}

	public void mOnConfigurationChanged(Configuration newConfig) {
		sendLog("mOnConfigurationChanged");
	}

	public void onResume() {
		SdkManager.getInstance().onResume();
	}

	public void onPause() {
		SdkManager.getInstance().onPause();
	}

	public void onStop() {
		SdkManager.getInstance().onStop();
	}

	public void onDestroy() {
		sendLog("onDestroy");
	}

	public String mapToJson(HashMap<String, String> map) {
		return new JSONObject(map).toString();
	}

	/**
	 * 解析M服务器的登录应答
	 */
	public void mLoginSuccess(String result, MLoginCallback callback) {
		JSONObject data;
		try {
			// An unparsable reply goes to callback.onFail, and mUserId stays unchanged.
			data = HttpUtils.parseData(result);
		} catch (JSONException e) {
			callback.onFail(e.getMessage());
			return;
		}
		// optString gives "" when m_uid is missing, so such a reply still counts as success, with
		// an empty uid.
		String userId = data.optString("m_uid");
		// onSwitch fires only when an earlier uid exists and differs. For example, logging in as
		// "a" gives no switch, then "b" fires onSwitch before onSuccess, and "b" again gives none.
		if (mUserId != null && !mUserId.equals(userId)) {
			callback.onSwitch();
		}
		// The uid is stored before onSuccess, so the next login compares against it.
		mUserId = userId;
		Bundle bundle = new Bundle();
		bundle.putString("uid", userId);
		bundle.putString("token", data.optString("token"));
		callback.onSuccess(bundle);
	}

	public void handleLoginAndSwitchCallbackBundle(boolean isSwitch, Bundle bundle) {
		if (isSwitch) {
			getPlatformCallBack().onUserSwitchSuccess(bundle);
		} else {
			getPlatformCallBack().onLoginSuccess(bundle);
		}
	}

	public void handleLoginAndSwitchCallbackFail(boolean isSwitch, String message) {
		if (isSwitch) {
			getPlatformCallBack().onUserSwitchFail(message);
		} else {
			getPlatformCallBack().onLoginFail(message);
		}
	}

	public void handleLoginAndSwitchCallbackCancel(boolean isSwitch) {
		// A cancel reaches the game as a failure with a fixed message, "switch_cancel" or
		// "login_cancel". There is no separate cancel callback.
		handleLoginAndSwitchCallbackFail(isSwitch, isSwitch ? "switch_cancel" : "login_cancel");
	}

	/**
	 * 渠道登录成功，记入SDK数据日志
	 */
	public void postEventPlatformLoginSuccess() {
		HashMap<String, String> event = new HashMap<String, String>();
		// The runtime subclass name identifies the adapter. platformConfig must already be set, or
		// this throws.
		event.put("platform", getClass().getSimpleName());
		event.put("gid", platformConfig.getGid());
		event.put("pid", platformConfig.getPid());
		event.put("mid", platformConfig.getMid());
		new SubmitHost().submit("platform_login", event);
	}

	/*************************** 自有SDK（S-SDK）流程 ***************************/

	protected void doInitS(final Context context) {
		mContext = context;
		// The cast requires an Activity. Any other Context throws ClassCastException before
		// SdkManager is initialised.
		mFloatWindow = new SdkFloatWindow((Activity) context);
		// The switch and logout callbacks are registered only on success, so a failed init leaves
		// no callbacks registered.
		SdkManager.getInstance().init(context, platformConfig.getmAppId(), new ResultCallback() {
			@Override
			public void onSuccess(Bundle bundle) {
				// Account switches registered here go through the token check and are reported to
				// the game as switches.
				SdkManager.getInstance().setUserSwitchCallback(loginCallbackS(true));
				SdkManager.getInstance().setUserLogoutCallback(logoutCallbackS);
				getPlatformCallBack().onInitSuccess();
			}

			@Override
			public void onFail(String message) {
				getPlatformCallBack().onInitFail(message);
			}
		});
	}

	protected void userLoginS(Context context) {
		mContext = context;
		SdkManager.getInstance().userLogin(context, loginCallbackS(false));
	}

	protected void userSwitchS(Context context) {
		mContext = context;
		SdkManager.getInstance().userSwitch(context, loginCallbackS(true));
	}

	protected void userPayS(Context context, HashMap<String, String> info) {
		mContext = context;
		SdkManager.getInstance().userPay(context, PayInfo.fromMap(info), new SdkResultCallback() {
			@Override
			public void onSuccess(Bundle bundle) {
				getPlatformCallBack().onPaySuccess(bundle);
			}

			@Override
			public void onFail(String message) {
				getPlatformCallBack().onPayFail(message);
			}

			@Override
			public void onCancel() {
				// A pay cancel reaches the game as onPayFail("pay_cancel").
				getPlatformCallBack().onPayFail("pay_cancel");
			}
		});
	}

	protected void exitGameS(Context context) {
		mContext = context;
		// Both a failure and a cancel become onExitGameFail, with no message.
		SdkManager.getInstance().userExit(context, new SdkResultCallback() {
			@Override
			public void onSuccess(Bundle bundle) {
				getPlatformCallBack().onExitGameSuccess();
			}

			@Override
			public void onFail(String message) {
				getPlatformCallBack().onExitGameFail();
			}

			@Override
			public void onCancel() {
				getPlatformCallBack().onExitGameFail();
			}
		});
	}

	/**
	 * 自有SDK登录或切换成功后，到M服务器校验token
	 */
	private SdkResultCallback loginCallbackS(final boolean isSwitch) {
		return new SdkResultCallback() {
			@Override
			public void onSuccess(Bundle bundle) {
				// On a successful own-SDK login, the float window is told and the platform-login
				// event is logged. Then uid and token are renamed to UID and AccessToken and
				// checked on the M server. Because the event is logged first, it is recorded even
				// if the token check fails.
				mFloatWindow.onLogin();
				postEventPlatformLoginSuccess();
				HashMap<String, String> login = new HashMap<String, String>();
				login.put("UID", bundle.getString("uid"));
				login.put("AccessToken", bundle.getString("token"));
				checkTokenS(isSwitch, login);
			}

			@Override
			public void onFail(String message) {
				handleLoginAndSwitchCallbackFail(isSwitch, message);
			}

			@Override
			public void onCancel() {
				handleLoginAndSwitchCallbackCancel(isSwitch);
			}
		};
	}

	/**
	 * Created with the object, so doInitS can register it. A successful logout tells the float
	 * window and then the game.
	 */
	private final SdkResultCallback logoutCallbackS = new SdkResultCallback() {
		@Override
		public void onSuccess(Bundle bundle) {
			mFloatWindow.onLogout();
			getPlatformCallBack().onLogoutSuccess();
		}

		@Override
		public void onFail(String message) {
			getPlatformCallBack().onLogoutFail(message);
		}

		@Override
		public void onCancel() {
			getPlatformCallBack().onLogoutFail("logout_cancel");
		}
	};

	/**
	 * 登录数据提交M服务器校验，结果按切换标志回调
	 */
	protected void checkTokenS(final boolean isSwitch, HashMap<String, String> login) {
		sendLog("token校验:" + login);
		// Sent without a loading dialog (the last argument is false). HTTP errors and unparsable
		// replies both reach the game as onLoginFail or onUserSwitchFail, chosen by isSwitch.
		MReqPublic.mLogin(mContext, mapToJson(login), new HttpCallBack() {
			@Override
			public void onSuccess(String result) {
				mLoginSuccess(result, new MLoginCallback() {
					@Override
					public void onSwitch() {
						// Only logged. The game learns of the new account through the uid in the
						// success bundle.
						sendLog("M帐号已切换");
					}

					@Override
					public void onSuccess(Bundle bundle) {
						handleLoginAndSwitchCallbackBundle(isSwitch, bundle);
					}

					@Override
					public void onFail(String message) {
						handleLoginAndSwitchCallbackFail(isSwitch, message);
					}
				});
			}

			@Override
			public void onFail(int code, String message) {
				handleLoginAndSwitchCallbackFail(isSwitch, message);
			}
		}, false);
	}
}
