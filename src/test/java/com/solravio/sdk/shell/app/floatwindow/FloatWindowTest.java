package com.solravio.sdk.shell.app.floatwindow;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.solravio.game.h5.R;
import com.solravio.game.h5.ShellTestBase;
import com.solravio.sdk.framework.interfaces.SdkResultCallback;
import com.solravio.sdk.m.MayaMsdk;
import com.solravio.sdk.m.controller.PlatformCore;
import com.solravio.sdk.s.app.SdkManager;
import com.solravio.sdk.s.core.SdkCallbacks;
import com.solravio.sdk.s.core.net.ServerUrls;
import com.solravio.sdk.s.core.prefs.SdkSettings;

import java.lang.reflect.Field;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class FloatWindowTest extends ShellTestBase {
	SdkFloatWindow w;
	FloatBallWindow b;

	void start() throws Exception {
		FloatPrefs.rawX = FloatPrefs.rawY = 0;
		FloatPrefs.ltUrl = FloatPrefs.kfUrl = "";
		login("p1", "s1");
		Field f = MayaMsdk.class.getDeclaredField("platform");
		f.setAccessible(true);
		Object p = f.get(MayaMsdk.getInstance());
		f = PlatformCore.class.getDeclaredField("mFloatWindow");
		f.setAccessible(true);
		w = (SdkFloatWindow) f.get(p);
		b = w.ballWindow;
	}

	boolean shown() {
		idle(0);
		return b.floatView.isAttachedToWindow();
	}

	void touch(int a, float x) {
		b.floatView.dispatchTouchEvent(MotionEvent.obtain(0, 0, a, x, 10, 0));
	}

	void drag(float x) {
		touch(0, 10);
		touch(2, x);
		touch(1, x);
	}

	String started() {
		return shadowOf(activity).getNextStartedActivity().getStringExtra("url");
	}

	/** Drag snaps to the nearer edge; idle folds with its scroll message, a touch unfolds; a tap opens the menu on its side, its timer closes it; destroy removes the ball. */
	@Test
	public void ball() throws Exception {
		start();
		assertTrue(shown());
		int edge = b.screenWidth - b.floatView.getWidth();
		drag(200);
		assertEquals(edge, b.layoutParams.x);
		assertEquals(edge, FloatPrefs.rawX);
		assertTrue(b.floatPrefs.isTouchFw());
		drag(100);
		assertEquals(0, b.layoutParams.x);
		SdkSettings.setScrollMessageText(activity, "hi");
		SdkSettings.setScrollMessageUrl(activity, "http://a/m");
		idle(6000);
		assertTrue(b.ballHidden);
		assertEquals(100, b.floatBall.getImageAlpha());
		assertEquals(R.drawable.solravio_icon_float_ball_left,
				shadowOf(b.floatBall.getDrawable()).getCreatedFromResId());
		assertTrue(b.sidePopup.isShowing());
		TextView m = (TextView) b.sidePopup.getContentView();
		assertEquals("hi", m.getText().toString());
		touch(0, 10);
		assertFalse(b.ballHidden || b.sidePopup.isShowing());
		assertEquals(255, b.floatBall.getImageAlpha());
		touch(1, 10);
		idle(0);
		assertTrue(b.menuPopup.isShowing());
		assertEquals(Gravity.LEFT | Gravity.CENTER_VERTICAL, ((WindowManager.LayoutParams) b.menuPopup
				.getContentView().getRootView().getLayoutParams()).gravity);
		idle(6000);
		assertFalse(b.menuPopup.isShowing());
		idle(6000);
		assertTrue(b.ballHidden && b.sidePopup.isShowing());
		m.performClick();
		assertEquals("http://a/m", started());
		assertFalse(b.ballHidden);
		controller.destroy();
		assertFalse(shown());
	}

	/** Float tips mark changed items new; each item closes the menu, clears its marker and opens its URL, or tips when it is empty. */
	@Test
	public void items() throws Exception {
		activity.getSharedPreferences("solravio_fw_sp", 0).edit().putString("uc_display_time", "1")
				.putString("lt_display_time", "1").putBoolean("uc_display_isShow", true)
				.putBoolean("lt_display_isShow", true).commit();
		server.setFloatTips(new JSONObject("{uc_display_time:2,lt_display_time:1,lt_url:'http://a/l',kf_url:'http://a/k'}"));
		start();
		waitUntil(() -> FloatPrefs.kfUrl.length() > 0);
		View[] v = {w.ucButton, w.ltButton, w.gfButton, w.kfButton, w.ext1Button, w.ext2Button};
		View[] n = {w.ucItem, w.ltItem, w.gfItem, w.kfItem, w.ext1Item, w.ext2Item};
		String[] u = {ServerUrls.ucenterUrl, ServerUrls.forumUrl, ServerUrls.gameGiftUrl,
				ServerUrls.customerServiceUrl, "http://a/l", "http://a/k"};
		for (int i = 0; i < 6; i++) {
			assertEquals(i == 1 ? 4 : 0, n[i].getVisibility());
			b.floatView.performClick();
			idle(0);
			assertTrue(b.menuPopup.isShowing());
			v[i].performClick();
			assertFalse(b.menuPopup.isShowing());
			assertEquals(4, n[i].getVisibility());
			assertEquals(u[i], started());
		}
		assertTrue(w.floatView.isUcShow() && w.floatView.isExt2Show());
		ServerUrls.ucenterUrl = ServerUrls.forumUrl = ServerUrls.gameGiftUrl = ServerUrls.customerServiceUrl =
				FloatPrefs.ltUrl = FloatPrefs.kfUrl = "";
		for (View x : v) {
			ShadowToast.reset();
			x.performClick();
			assertEquals("页面地址不存在", ShadowToast.getTextOfLatestToast());
			assertNull(shadowOf(activity).getNextStartedActivity());
		}
	}

	/** Switch account opens the login again, or toasts when a callback is missing. */
	@Test
	public void switchAccount() throws Exception {
		start();
		Dialog d = ShadowDialog.getLatestDialog();
		w.dismissTimer.performClick();
		Dialog s = ShadowDialog.getLatestDialog();
		assertTrue(s != d && s.isShowing());
		assertNull(SdkManager.getInstance().getUid());
		SdkResultCallback c = SdkCallbacks.userSwitchCallback;
		SdkCallbacks.userSwitchCallback = null;
		w.dismissTimer.performClick();
		assertEquals("未设置切换帐号回调", ShadowToast.getTextOfLatestToast());
		SdkCallbacks.userSwitchCallback = c;
		SdkCallbacks.contextCallback = null;
		w.dismissTimer.performClick();
		assertEquals("SDK未初始化", ShadowToast.getTextOfLatestToast());
		assertSame(s, ShadowDialog.getLatestDialog());
	}

	/** Pause hides the ball, resume shows it again while logged in; log out hides it for good. */
	@Test
	public void lifecycle() throws Exception {
		start();
		controller.pause();
		assertFalse(shown());
		controller.resume();
		assertTrue(shown());
		SdkManager.getInstance().logout(activity);
		assertFalse(shown());
		controller.pause().resume();
		assertFalse(shown());
	}
}
