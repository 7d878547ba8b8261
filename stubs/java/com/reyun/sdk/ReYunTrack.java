package com.reyun.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for ReYun tracking (an ad-tracking service that no registry serves): sends nothing and
 * records each event it is given, as "name:value".
 */
public class ReYunTrack {
	public static final List<String> events = new ArrayList<String>();

	public static void initWithKeyAndChannelId(Context context, String appKey, String channelId) {
		events.add("init:" + appKey + "/" + channelId);
	}

	public static void setRegisterWithAccountID(String accountId) {
		events.add("register:" + accountId);
	}

	public static void setLoginSuccessBusiness(String accountId) {
		events.add("login:" + accountId);
	}

	public static void setPaymentStart(String paymentId, String paymentType, String currency, float amount) {
		events.add("paymentStart:" + paymentId + "/" + amount);
	}

	public static void setPayment(String paymentId, String paymentType, String currency, float amount) {
		events.add("payment:" + paymentId + "/" + amount);
	}

	public static void exitSdk() {
		events.add("exit:");
	}
}
