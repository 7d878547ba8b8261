/*
 * Builds a floating menu from an inflated layout and hands it to a FloatBallWindow. Every
 * clickable entry shares one ViewClickListener, and each entry has a separate marker view. The
 * ball is shown only after onLogin, and only while the float switch setting equals "1"; onResume
 * re-checks both conditions, while onPause, onStop, onLogout and destroy hide it. On login the
 * window also posts sdk_id and uid to the float tip URL, stores the reply in FloatPrefs, and flags
 * each item whose display time changed as new. showMarkers redraws the markers from FloatPrefs,
 * both at construction and after each reply.
 */
package com.solravio.sdk.shell.app.floatwindow;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.solravio.open.main.OpenImageUtils;
import com.solravio.sdk.framework.http.HttpCallBack;
import com.solravio.sdk.framework.http.HttpUtils;
import com.solravio.sdk.framework.utils.CommonUtil;
import com.solravio.sdk.s.app.SdkManager;
import com.solravio.sdk.s.core.net.ServerUrls;
import com.solravio.sdk.s.core.prefs.SdkSettings;
import com.solravio.sdk.s.core.utils.SdkLogger;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK悬浮窗：登录后显示悬浮球（悬浮窗开关为"1"时），菜单各项和新消息标记、悬浮提示
 */
public class SdkFloatWindow {
	final Activity activity;
	/** 悬浮窗的本地记录 */
	final FloatPrefs floatPrefs;
	/**
	 * All showing, hiding and menu dismissal goes through this one window, created at the end of
	 * the constructor.
	 */
	final FloatBallWindow ballWindow;
	private final View menuView;
	/**
	 * Clickable entries, all wired to the single listener created in the constructor.
	 */
	View ucButton, ltButton, gfButton, kfButton, ext1Button, ext2Button;
	/** 切换帐号按钮 */
	View switchButton;
	/**
	 * Marker views with no click handler; showMarkers sets each one's visibility from its item's
	 * show flag.
	 */
	View ucItem, ltItem, gfItem, kfItem, ext1Item, ext2Item;
	/**
	 * Set by onLogin and cleared by onLogout and destroy; onResume reshows the ball only while it
	 * is true.
	 */
	private boolean loggedIn;

	public SdkFloatWindow(Activity activity) {
		this.activity = activity;
		floatPrefs = new FloatPrefs(activity, new Bundle());
		// An empty Bundle is passed here so stored records can be read before any reply;
		// applyFloatTips calls init again with the tips.
		floatPrefs.init(activity, new Bundle());
		menuView = LayoutInflater.from(activity).inflate(
				CommonUtil.getResourcesID("solravio_float_menu", "layout", activity), null);
		ViewClickListener listener = new ViewClickListener(this);
		ucButton = menuItem("solravio_float_uc", listener);
		ltButton = menuItem("solravio_float_lt", listener);
		gfButton = menuItem("solravio_float_gf", listener);
		kfButton = menuItem("solravio_float_kf", listener);
		switchButton = menuItem("solravio_float_switch", listener);
		ext1Button = menuItem("solravio_float_ext1", listener);
		ext2Button = menuItem("solravio_float_ext2", listener);
		// Passing null makes menuItem skip setOnClickListener, so these views only show or hide.
		ucItem = menuItem("solravio_float_uc_new", null);
		ltItem = menuItem("solravio_float_lt_new", null);
		gfItem = menuItem("solravio_float_gf_new", null);
		kfItem = menuItem("solravio_float_kf_new", null);
		ext1Item = menuItem("solravio_float_ext1_new", null);
		ext2Item = menuItem("solravio_float_ext2_new", null);
		// Created after all lookups, so the ball gets a fully wired menu, and showMarkers reflects
		// stored flags before any network reply arrives.
		ballWindow = new FloatBallWindow(activity, menuView, floatPrefs);
		showMarkers();
	}

	/**
	 * Resolves the id from its resource name through CommonUtil and searches only inside menuView,
	 * never the activity's own layout.
	 */
	private View menuItem(String name, View.OnClickListener listener) {
		View view = menuView.findViewById(CommonUtil.getResourcesID(name, "id", activity));
		if (listener != null) {
			view.setOnClickListener(listener);
		}
		return view;
	}

	/**
	 * 自有SDK登录成功：悬浮窗开关为"1"时显示悬浮球，加载菜单图标和悬浮提示
	 */
	public void onLogin() {
		loggedIn = true;
		// Any value other than exactly "1", null included, returns here after loggedIn is set, so
		// the ball, logo and tips are all skipped.
		if (!"1".equals(SdkSettings.getFloatSwitch(activity))) {
			return;
		}
		ballWindow.show();
		String logoUrl = SdkSettings.getFloatLogoIconFull(activity);
		if (!TextUtils.isEmpty(logoUrl)) {
			ImageView logo = (ImageView) menuItem("solravio_float_menu_logo", null);
			new OpenImageUtils(activity).loadBitmap(logoUrl, new FloatWindowImageCallback(this, logo));
		}
		// The tips are fetched again on every login that passes the switch check.
		loadFloatTips();
	}

	public void onLogout() {
		loggedIn = false;
		ballWindow.hide();
	}

	public void onResume() {
		// Both conditions must hold: a logged-in user with the switch at "0" keeps the ball
		// hidden.
		if (loggedIn && "1".equals(SdkSettings.getFloatSwitch(activity))) {
			ballWindow.show();
		}
	}

	public void onPause() {
		ballWindow.hide();
	}

	public void onStop() {
		ballWindow.hide();
	}

	/**
	 * Clearing loggedIn here also stops a later onResume from reshowing the ball until onLogin
	 * runs again.
	 */
	public void destroy(Context context) {
		loggedIn = false;
		ballWindow.hide();
	}

	void dismissPopupWindow(View view) {
		ballWindow.dismissMenu();
	}

	void showTips(String tips) {
		Toast.makeText(activity, tips, Toast.LENGTH_SHORT).show();
	}

	private void loadFloatTips() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("sdk_id", SdkSettings.getSdkId(activity));
		params.put("uid", SdkManager.getInstance().getUid());
		HttpUtils.post(ServerUrls.floatTipUrl, params, new HttpCallBack() {
			@Override
			public void onSuccess(String result) {
				try {
					// A JSONException from parseData is only logged, so a malformed reply leaves
					// the stored records and markers as they were.
					applyFloatTips(HttpUtils.parseData(result));
				} catch (JSONException e) {
					SdkLogger.info("悬浮提示无效：" + e.getMessage());
				}
			}

			@Override
			public void onFail(int code, String message) {
				SdkLogger.info("悬浮提示获取失败：" + message);
			}
		});
	}

	/**
	 * 悬浮提示：各项地址，显示时间与记录不同的项标记为新消息
	 */
	private void applyFloatTips(JSONObject data) {
		Bundle tips = new Bundle();
		// Each top-level key is copied through optString, so non-string values arrive as their
		// text; for example 5 becomes "5".
		for (Iterator<String> keys = data.keys(); keys.hasNext();) {
			String key = keys.next();
			tips.putString(key, data.optString(key));
		}
		floatPrefs.init(activity, tips);
		// These are static fields, shared by all instances; a key missing from the reply resets
		// its URL to the empty string.
		FloatPrefs.ucUrl = tips.getString("uc_url", "");
		FloatPrefs.ltUrl = tips.getString("lt_url", "");
		FloatPrefs.gfUrl = tips.getString("gf_url", "");
		FloatPrefs.kfUrl = tips.getString("kf_url", "");
		markNew(tips, floatPrefs.ucDisplayTimeKey, floatPrefs.ucIsShowKey);
		markNew(tips, floatPrefs.ltDisplayTimeKey, floatPrefs.ltIsShowKey);
		markNew(tips, floatPrefs.gfDisplayTimeKey, floatPrefs.gfIsShowKey);
		markNew(tips, floatPrefs.kfDisplayTimeKey, floatPrefs.kfIsShowKey);
		// ext1 and ext2 take part in the marking but get no URL field here.
		markNew(tips, floatPrefs.ext1DisplayTimeKey, floatPrefs.ext1IsShowKey);
		markNew(tips, floatPrefs.ext2DisplayTimeKey, floatPrefs.ext2IsShowKey);
		// Commits once after all six checks, then redraws the markers from the updated flags.
		floatPrefs.commit();
		showMarkers();
	}

	/**
	 * Only a key present in the tips for which isSameValue is false counts as new. For example, a
	 * stored "100" and a received "200" copy "200" and set the show flag false. A second reply
	 * still carrying "200" then changes nothing.
	 */
	private void markNew(Bundle tips, String displayTimeKey, String isShowKey) {
		if (tips.containsKey(displayTimeKey) && !floatPrefs.isSameValue(displayTimeKey)) {
			floatPrefs.copyString(displayTimeKey);
			floatPrefs.putBoolean(isShowKey, false);
		}
	}

	private void showMarkers() {
		// A false show flag means unseen content, so the marker becomes VISIBLE; INVISIBLE keeps
		// the marker's layout space.
		ucItem.setVisibility(floatPrefs.isUcShow() ? View.INVISIBLE : View.VISIBLE);
		ltItem.setVisibility(floatPrefs.isLtShow() ? View.INVISIBLE : View.VISIBLE);
		gfItem.setVisibility(floatPrefs.isGfShow() ? View.INVISIBLE : View.VISIBLE);
		kfItem.setVisibility(floatPrefs.isKfShow() ? View.INVISIBLE : View.VISIBLE);
		ext1Item.setVisibility(floatPrefs.isExt1Show() ? View.INVISIBLE : View.VISIBLE);
		ext2Item.setVisibility(floatPrefs.isExt2Show() ? View.INVISIBLE : View.VISIBLE);
	}
}
