package com.solravio.sdk.m.platform;

import android.content.Context;

import com.solravio.sdk.m.controller.PlatformCore;

import java.util.HashMap;

/**
 * Overrides init, login, switch, pay and exit without calling super and uses the inherited *S
 * flows instead. Lifecycle hooks forward to the inherited mFloatWindow.
 */
public class MayaPlatform extends PlatformCore {
	
	@Override
	public void mInit(Context context) {
		doInitS(context);
	}

	@Override
	public void mUserLogin(Context context) {
		userLoginS(context);
	}

	@Override
	public void mUserSwitch(Context context) {
		userSwitchS(context);
	}

	@Override
	public void mUserPay(Context context, HashMap<String, String> info) {
		userPayS(context, info);
	}

	@Override
	public void mExitGame(Context context) {
		exitGameS(context);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		mFloatWindow.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		mFloatWindow.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
		mFloatWindow.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		sendLog("SJoy平台销毁悬浮窗服务");
		mFloatWindow.destroy(mContext);
	}

}
