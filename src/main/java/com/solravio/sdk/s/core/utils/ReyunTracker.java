package com.solravio.sdk.s.core.utils;

import android.content.Context;

import com.reyun.sdk.ReYunTrack;

public class ReyunTracker {
	private static boolean enabled;
	
	public static void setEnabled(boolean enabled){
		ReyunTracker.enabled = enabled;
	}
	
	/**
	 * @param context Context
	 * @param appKey 热云Key
	 * @param channel　渠道id
	 */
	public static void initTracking(Context context, String appKey, String channel){
		if(enabled)
			ReYunTrack.initWithKeyAndChannelId(context, appKey, channel);
	}
	
	/**
	 * 用户注册推广追踪
	 * @param accountId 游戏用户注册信息，例如id、phone、name等
	 */
	public static void onRegister(String accountId){
		if(enabled)
			ReYunTrack.setRegisterWithAccountID(accountId);
	}
	
	/**
	 * 用户登录推广跟踪
	 * @param accountId 玩家游戏账号
	 */
	public static void onLoginSuccess(String accountId){
		if(enabled)
		   ReYunTrack.setLoginSuccessBusiness(accountId);
	}
	
	/**
	 * 用户充值推广跟踪
	 * @param paymentId 交易流水号
	 * @param totalArrived 实际到账金额(单位：元)
	 */
	public static void onPaymentComplete(String paymentId, float totalArrived){
		if(enabled)
			ReYunTrack.setPayment(paymentId, "AndroidPay", "RMB", totalArrived);
	}
	
	/**
	 * 用户充值推广跟踪
	 * @param paymentId 交易流水号
	 * @param totalAmount 商品总金额(单位：元)
	 */
	public static void onPaymentStart(String paymentId, float totalAmount){
		if(enabled)
			ReYunTrack.setPaymentStart(paymentId, "AndroidPay", "RMB", totalAmount);
	}
	
	/**
	 * 用户注销推广跟踪（退出SDK时调用）
	 */
	public static void exitTracking(){
		if(enabled)
			ReYunTrack.exitSdk();
	}
}
