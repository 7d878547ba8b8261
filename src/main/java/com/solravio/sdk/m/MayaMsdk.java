/*
 * Singleton entry point for the game. doInit reads a UTF-8 properties file from assets, wraps it
 * in a PlatformConfig and loads the channel adapter class it names by reflection. Every later call
 * goes to that PlatformCore instance. Config, adapter and callback live in the one shared
 * instance, so doInit or initPlatform must run before any login, switch, pay, exit or role call,
 * because those use platform directly. Payment creates an order on the M server before the adapter
 * sees it. Lifecycle forwards do nothing until an adapter exists.
 */
package com.solravio.sdk.m;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.solravio.sdk.framework.http.HttpCallBack;
import com.solravio.sdk.framework.http.HttpUtils;
import com.solravio.sdk.m.controller.PlatformConfig;
import com.solravio.sdk.m.controller.PlatformCore;
import com.solravio.sdk.m.http.MReqPublic;

import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * M-SDK入口：按配置创建渠道适配，游戏的调用都交给渠道
 */
public class MayaMsdk {
	/** assets中的M-SDK配置 */
	public static final String CONFIG_FILE = "solravio_msdk.properties";
	/**
	 * Created lazily by getInstance and never replaced, so every caller shares the same config,
	 * adapter and callback.
	 */
	private static MayaMsdk instance;

	private String appId;
	private PlatformConfig config;
	private PlatformCore platform;
	private MayaMsdkCallback callback;

	/**
	 * Synchronized so two threads calling at the same time still get one instance.
	 */
	public static synchronized MayaMsdk getInstance() {
		if (instance == null) {
			instance = new MayaMsdk();
		}
		return instance;
	}

	/**
	 * appId is stored before the config is read, so it is set even when init fails. On a read
	 * failure only onInitFail is called, and platform keeps whatever value it had before.
	 */
	public void doInit(Context context, String appId, MayaMsdkCallback callback) {
		this.appId = appId;
		Properties values = new Properties();
		try {
			// Reading through a UTF-8 reader keeps non-ASCII values intact, which
			// Properties.load(InputStream) would read as ISO-8859-1.
			values.load(new InputStreamReader(context.getAssets().open(CONFIG_FILE), "UTF-8"));
		} catch (Exception e) {
			callback.onInitFail("M-SDK配置读取失败");
			return;
		}
		initPlatform(context, new PlatformConfig(values), callback);
	}

	/**
	 * 创建配置中的渠道适配，交给它配置和回调后初始化
	 */
	public void initPlatform(Context context, PlatformConfig config, MayaMsdkCallback callback) {
		// Config and callback are stored before the adapter is loaded, so getMayaGid and the
		// others and userPay's failure path still work when loading fails.
		this.config = config;
		this.callback = callback;
		try {
			// The named class needs a public no-argument constructor and must extend PlatformCore.
			// A missing "platform" key (forName(null)), an unknown class or a failed cast all land
			// in the catch and become onInitFail.
			platform = (PlatformCore) Class.forName(config.getPlatformClass()).newInstance();
		} catch (Exception e) {
			callback.onInitFail("渠道不存在：" + config.getPlatformClass());
			return;
		}
		// The adapter gets config and callback before mInit, because init code such as doInitS
		// reads getmAppId and reports through getPlatformCallBack.
		platform.setPlatformConfig(config);
		platform.setPlatformCallBack(callback);
		platform.mInit(context);
	}

	public String getAppId() {
		return appId;
	}

	public String getMayaGid(Context context) {
		return config.getGid();
	}

	public String getMayaPid(Context context) {
		return config.getPid();
	}

	public String getMayaMid(Context context) {
		return config.getMid();
	}

	public void userLogin(Context context) {
		platform.mUserLogin(context);
	}

	public void userSwitch(Context context) {
		platform.mUserSwitch(context);
	}

	/**
	 * 先在M服务器创建订单，再由渠道支付
	 */
	public void userPay(final Context context, final HashMap<String, String> info) {
		// The game's info map is posted together with the public parameters, and the channel pay
		// starts only after the server replies successfully.
		MReqPublic.mCreateOrder(context, info, new HttpCallBack() {
			@Override
			public void onSuccess(String result) {
				JSONObject order;
				try {
					// An unparsable reply is reported as a pay failure with the parser's message,
					// and the adapter is never called.
					order = HttpUtils.parseData(result);
				} catch (JSONException e) {
					callback.onPayFail(e.getMessage());
					return;
				}
				// Both fields are written into the caller's own map, which then carries the game's
				// order data plus the server's data into mUserPay. A missing field becomes "".
				info.put("order_cch_data", order.optString("order_cch_data"));
				info.put("order_ext_m", order.optString("order_ext_m"));
				platform.mUserPay(context, info);
			}

			@Override
			public void onFail(int code, String message) {
				// The HTTP code is dropped; the game only receives the message.
				callback.onPayFail(message);
			}
		});
	}

	public void doExitGame(Context context) {
		platform.mExitGame(context);
	}

	/**
	 * A null map is ignored. A non-null one needs an adapter already loaded.
	 */
	public void roleCreate(HashMap<String, String> info) {
		if (info != null) platform.mRoleCreate(info);
	}

	public void roleEnterGame(HashMap<String, String> info) {
		if (info != null) platform.mRoleEnterGame(info);
	}

	public void roleLevelUp(HashMap<String, String> info) {
		if (info != null) platform.mRoleUpgrade(info);
	}

	public void roleChangeName(HashMap<String, String> info) {
		if (info != null) platform.mRoleChangeName(info);
	}

	public void onStart() {
		// The null check turns lifecycle calls made before a successful init into no-ops.
		if (platform != null) platform.mOnStart();
	}

	public void onRestart() {
		if (platform != null) platform.mOnRestart();
	}

	public void onResume() {
		if (platform != null) platform.mOnResume();
	}

	public void onPause() {
		if (platform != null) platform.mOnPause();
	}

	public void onStop() {
		if (platform != null) platform.mOnStop();
	}

	public void onDestroy() {
		if (platform != null) platform.mOnDestroy();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (platform != null) platform.mOnActivityResult(requestCode, resultCode, data);
	}

	public void onNewIntent(Intent intent) {
		if (platform != null) platform.mOnNewIntent(intent);
	}

	public void onConfigurationChanged(Configuration newConfig) {
		if (platform != null) platform.mOnConfigurationChanged(newConfig);
	}
}
