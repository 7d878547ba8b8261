package com.solravio.sdk.s.core;

import com.solravio.sdk.framework.interfaces.ResultCallback;
import com.solravio.sdk.framework.interfaces.SdkResultCallback;

/**
 * SDK登记的常驻回调
 */
public class SdkCallbacks {
	/** 初始化回调 */
	public static ResultCallback contextCallback;
	/** 悬浮窗切换帐号回调 */
	public static SdkResultCallback userSwitchCallback;
	/** 注销帐号回调 */
	public static SdkResultCallback userLogoutCallback;
}
