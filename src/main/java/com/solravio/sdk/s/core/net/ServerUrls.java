/*
 * Holds the SDK's server addresses as public static fields with built-in defaults, and lets JSON
 * configuration replace them at runtime. applyConfig parses an object with optional "log", "user"
 * and "pay" sections. applyExtraConfig reads its keys straight from the top level. Both pass every
 * key through selectUrl, which keeps the current value whenever the object is null, lacks the key,
 * or holds an empty string. Each result is written back to the same field, so later calls start
 * from whatever earlier calls left and omitted keys never reset a field. Fields with no config key
 * here, such as floatTipUrl and the two reserved ones, keep their defaults.
 */
package com.solravio.sdk.s.core.net;

import android.text.TextUtils;

import com.solravio.sdk.framework.utils.JsonUtils;
import com.solravio.sdk.s.core.utils.SdkLogger;

import org.json.JSONException;
import org.json.JSONObject;

// 服务器地址类
public class ServerUrls {

	/**
	 * Replaced by the "run_log" key of the "log" section.
	 */
	public static String runLogUrl = "http://datalog.sdk-platform.example/SdkRun/log/";

	public static String loginUrl = "http://sy.sdk-platform.example/sdk/User/login/";

	/**
	 * Replaced by the "get_uname" key of the "user" section.
	 */
	public static String getUnameUrl = "http://sy.sdk-platform.example/sdk/User/gUname/";

	/** url sdk注册 */
	public static String visitorRegUrl = "http://sy.sdk-platform.example/sdk/Reg/visitor/";

	public static String accountRegUrl = "http://sy.sdk-platform.example/sdk/Reg/account/";

	public static String mobileRegUrl = "http://sy.sdk-platform.example/sdk/Reg/mobile/";

	/**
	 * Replaced by the "mobile_vcode" key of the "user" section.
	 */
	public static String mobileVcodeUrl = "http://sy.sdk-platform.example/vcode/Mobile/send/";

	/** url sdk悬浮提示服务器地址 */
	public static String floatTipUrl = "http://my.sdk-platform.example/sdk/v2/FloatTip/tip/";

	/** url 创建订单 */
	public static String createOrderUrl = "http://gamepay.sdk-platform.example/MyGame/createOrder";

	/** url 支付中心 */
	public static String payCenterUrl = "http://h5.sdk-platform.example/sySdk/pay/index.html";

	/** url 用户个人中心 */
	public static String ucenterUrl = "http://h5.sdk-platform.example/common/sdk_developing.html";

	/** 游戏礼包 */
	public static String gameGiftUrl = "http://h5.sdk-platform.example/common/sdk_developing.html";

	/** 客服中心 */
	public static String customerServiceUrl = "http://h5.sdk-platform.example/common/sdk_developing.html";

	/** 帮助中心 */
	public static String helpUrl = "http://h5.sdk-platform.example/common/sdk_developing.html";

	public static String forumUrl = "http://h5.sdk-platform.example/common/sdk_developing.html";

	public static String strategyUrl = "http://h5.sdk-platform.example/common/sdk_developing.html";

	public static String messageUrl = "http://h5.sdk-platform.example/common/sdk_developing.html";

	public static String gameCenterUrl = "http://h5.sdk-platform.example/common/sdk_developing.html";

	public static String findPwdUrl = "http://h5.sdk-platform.example/common/sdk_developing.html";

	public static String visitorPermanentUrl = "http://h5.sdk-platform.example/common/sdk_developing.html";

	// 用户协议
	public static String userAgreementUrl = "http://h5.sdk-platform.example/common/user_agreement.html";

	// 用户确认
	public static String userConfirmUrl = "http://h5.sdk-platform.example/common/sdk_developing.html";

	/**
	 * Empty by default, and neither apply method assigns it.
	 */
	public static String reservedUrlOne = "";

	public static String reservedUrlTwo = "";

	/**
	 * 选择指定键的url,若相应更新的地址不存在，则返回变量值
	 * 
	 * @param object
	 *            相应的JSONObject
	 * @param changedKey
	 *            需要改变的参数变量名
	 * @param currentValue
	 *            改变前的值
	 * @return 改变下的值
	 * @throws JSONException
	 */
	public static String selectUrl(JSONObject object, String changedKey,
			String currentValue) throws JSONException {
		/*
		 * 若未设定此参数或其值为空，则使用代码段变量中设定的值
		 */
		if (object == null || !object.has(changedKey)
				|| TextUtils.isEmpty(object.getString(changedKey)))
			return currentValue;
		// Example: with {"login":""} or no "login" key, the early return hands back the current
		// value. With a non-empty string, that string is logged and returned in its place.
		SdkLogger.info(changedKey + "有更新！新地址：" + object.getString(changedKey));
		return object.getString(changedKey);
	}

	/**
	 * 应用相应的服务器地址
	 * 
	 * @param data
	 * @throws JSONException
	 */
	public static void applyConfig(String data) throws JSONException {
		// Invalid JSON throws JSONException here, before any field is touched.
		JSONObject object = new JSONObject(data);
		if (object.has("log")) {
			// If this section comes back null, selectUrl keeps every current value in the block.
			JSONObject logJson = JsonUtils.getJSONObject(object, "log");
			runLogUrl = selectUrl(logJson, "run_log", runLogUrl);
		}
		if (object.has("user")) {
			JSONObject userJson = JsonUtils.getJSONObject(object, "user");
			loginUrl = selectUrl(userJson, "login", loginUrl);
			// The key is matched literally as "acount_reg", so the configuration must use that
			// exact spelling.
			accountRegUrl = selectUrl(userJson, "acount_reg", accountRegUrl);
			mobileRegUrl = selectUrl(userJson, "mobile_reg", mobileRegUrl);
			getUnameUrl = selectUrl(userJson, "get_uname", getUnameUrl);
			// The visitor registration address is overridden by the "get_user" key.
			visitorRegUrl = selectUrl(userJson, "get_user", visitorRegUrl);
			mobileVcodeUrl = selectUrl(userJson, "mobile_vcode", mobileVcodeUrl);
		}
		if (object.has("pay")) {
			JSONObject payJson = JsonUtils.getJSONObject(object, "pay");
			createOrderUrl = selectUrl(payJson, "create_order", createOrderUrl);
			// Both pay addresses come only from the "pay" section. A missing section leaves
			// createOrderUrl and payCenterUrl at their previous values.
			payCenterUrl = selectUrl(payJson, "paycenter", payCenterUrl);
		}
	}

	/**
	 * 应用相应的服务器地址
	 * 
	 * @param data
	 * @throws JSONException
	 */
	public static void applyExtraConfig(String data) throws JSONException {
		// Unlike applyConfig, nothing here is nested in a section. A key missing from the top
		// level leaves its field unchanged.
		JSONObject object = new JSONObject(data);
		ucenterUrl = selectUrl(object, "ucenter", ucenterUrl);
		gameGiftUrl = selectUrl(object, "game_gift", gameGiftUrl);
		customerServiceUrl = selectUrl(object, "kf", customerServiceUrl);
		helpUrl = selectUrl(object, "help", helpUrl);
		forumUrl = selectUrl(object, "forum", forumUrl);
		strategyUrl = selectUrl(object, "strategy", strategyUrl);
		messageUrl = selectUrl(object, "message", messageUrl);
		gameCenterUrl = selectUrl(object, "game_center", gameCenterUrl);
		findPwdUrl = selectUrl(object, "find_pwd", findPwdUrl);
		visitorPermanentUrl = selectUrl(object, "visitor_permanent", visitorPermanentUrl);
		userAgreementUrl = selectUrl(object, "user_agreement", userAgreementUrl);
		// An exception thrown while reading a key leaves the fields already assigned above updated
		// and the rest unchanged.
		userConfirmUrl = selectUrl(object, "user_confirm", userConfirmUrl);
	}
}
