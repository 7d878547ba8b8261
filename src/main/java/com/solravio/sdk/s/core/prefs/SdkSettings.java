/*
 * Reads and writes SDK and skin settings as named preference entries, using the static string and
 * boolean helpers inherited from PreferenceStore. Every setter except setFloatLogoDisplay has a
 * getter that reads the same key. Keys beginning "sdk_" hold SDK state, "skin_" hold login and
 * floating-entry appearance, and "scroll_message_" hold the scrolling message. Unset strings read
 * back as "" except the SDK id and float switch, which default to "0".
 */
package com.solravio.sdk.s.core.prefs;

import android.content.Context;

import com.solravio.sdk.framework.model.prefs.PreferenceStore;

public class SdkSettings extends PreferenceStore {
	
	
	/**
	 * SDK编号
	 */
	public static void setSdkId(Context context, String sdkId){
		// Stored as a string, so any format passes through unchanged. It reads back as "0" until
		// this has been called.
		setStringData(context, "sdk_id", sdkId);
	}
	
	/**
	 * 是否自行登录
	 */
	public static void setSelfLogin(Context context, boolean selfLogin){
		setBooleanData(context, "sdk_self_login", selfLogin);
	}
	
	/**
	 * 是否自行登录
	 */
	public static boolean isSelfLogin(Context context){
		// False until setSelfLogin stores a value.
		return getBooleanData(context, "sdk_self_login", false);
	}
	
	/**
	 * SDK编号
	 */
	public static String getSdkId(Context context){
		return getStringData(context, "sdk_id", "0");
	}
	
	/**
	 * 悬浮窗开关
	 */
	public static void setFloatSwitch(Context context, String floatSwitch){
		// A string flag whose unset value is "0".
		setStringData(context, "sdk_float_switch",floatSwitch);
	}
	
	/**
	 * 游客模式
	 */
	public static void setVisitor(Context context, boolean visitor){
		setBooleanData(context, "sdk_boolean_visitor",visitor);
	}
	
	/**
	 * 悬浮窗开关
	 */
	public static String getFloatSwitch(Context context){
		return getStringData(context, "sdk_float_switch","0");
	}

	/**
	 * 登录背景图
	 */
	public static void setLoginBgUrl(Context context, String loginBgUrl){
		setStringData(context, "skin_login_bg_url", loginBgUrl);
	}
	
	/**
	 * 登录Logo是否显示
	 */
	public static void setLoginLogoDisplay(Context context, boolean loginLogo){
		setBooleanData(context, "skin_login_logo_display", loginLogo);
	}
	
	/**
	 * 登录背景开始时间
	 */
	public static void setLoginBgStartTime(Context context, String loginBgStartTime){
		// Kept as a string. getLoginBgStartTime returns "" when it was never set.
		setStringData(context, "skin_login_bg_starttime", loginBgStartTime);
	}
	
	/**
	 * 是否显示悬浮窗logo
	 */
	public static void setFloatLogoDisplay(Context context, boolean floatDisplay){
		// Written to "skin_float_logo_display"; no method in this class reads that key back.
		setBooleanData(context, "skin_float_logo_display", floatDisplay);
	}
	
	/**
	 * 是否为游客模式
	 */
	public static boolean isVisitor(Context context){
		// False until setVisitor stores a value.
		return getBooleanData(context, "sdk_boolean_visitor",false);
	}

	/**
	 * 登录背景图
	 */
	public static String getLoginBgUrl(Context context){
		return getStringData(context, "skin_login_bg_url", "");
	}
	
	/**
	 * 登录Logo
	 */
	public static void setLoginLogoUrl(Context context, String loginLogoUrl){
		setStringData(context, "skin_login_logo_url", loginLogoUrl);
	}
	
	/**
	 * 登录背景开始时间
	 */
	public static String getLoginBgStartTime(Context context){
		return getStringData(context, "skin_login_bg_starttime", "");
	}
	
	/**
	 * 悬浮入口图标url_完整
	 */
	public static void setFloatLogoIconFull(Context context, String floatLogoUrl){
		setStringData(context, "skin_float_logo_icon_full", floatLogoUrl);
	}
	
	/**
	 * 登录Logo
	 */
	public static String getLoginLogoUrl(Context context){
		return getStringData(context, "skin_login_logo_url", "");
	}
	
	/**
	 * 悬浮入口图标url_左
	 */
	public static void setFloatLogoIconLeft(Context context, String floatLogoIconLeft){
		setStringData(context, "skin_float_logo_icon_left", floatLogoIconLeft);
	}
	
	/**
	 * 悬浮入口图标URL_右
	 */
	public static void setFloatLogoIconRight(Context context, String floatLogoIconRight){
		setStringData(context, "skin_float_logo_icon_right", floatLogoIconRight);
	}
	
	/**
	 * 是否显示自定义皮肤的登录图标
	 */
	public static boolean isLoginLogoDisplay(Context context){
		// Defaults to true, unlike the other booleans here, so the logo shows unless it has been
		// explicitly set to false.
		return getBooleanData(context, "skin_login_logo_display", true);
	}
	
	/**
	 * 悬浮入口图标url_完整
	 */
	public static String getFloatLogoIconFull(Context context){
		return getStringData(context, "skin_float_logo_icon_full", "");
	}
	
	/**
	 * 滚动消息文本
	 */
	public static void setScrollMessageText(Context context, String scrollMessageText){
		setStringData(context, "scroll_message_text", scrollMessageText);
	}
	
	/**
	 * 悬浮入口图标url_左
	 */
	public static String getFloatLogoIconLeft(Context context){
		return getStringData(context, "skin_float_logo_icon_left", "");
	}
	
	/**
	 * 滚动消息message_url
	 */
	public static void setScrollMessageUrl(Context context, String scrollMessageUrl){
		setStringData(context, "scroll_message_url", scrollMessageUrl);
	}
	
	/**
	 * 悬浮入口图标URL_右
	 */
	public static String getFloatLogoIconRight(Context context){
		return getStringData(context, "skin_float_logo_icon_right", "");
	}

	/**
	 * 设置退出游戏数据
	 */
	public static void setExitGameData(Context context, String exitGameData){
		// Saved under "data_exitgame" and read back by getExitGameData.
		setStringData(context, "data_exitgame", exitGameData);
	}
	
	public static boolean isExitGameAllowed(Context context){
		// Returns false for every context and does not read the stored exit-game data.
		return false;
	}
	/**
	 * 滚动消息文本
	 */
	public static String getScrollMessageText(Context context){
		return getStringData(context, "scroll_message_text", "");
	}
	
	/**
	 * 滚动消息message_url
	 */
	public static String getScrollMessageUrl(Context context){
		return getStringData(context, "scroll_message_url", "");
	}
	
	/**
	 * 获取退出游戏数据
	 */
	public static String getExitGameData(Context context){
		return getStringData(context, "data_exitgame", "");
	}
	
}
