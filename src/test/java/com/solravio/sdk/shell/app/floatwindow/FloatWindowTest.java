/*
 * Tests the S platform float window after login. It covers the ball that drags, snaps to an edge,
 * folds when idle and opens a menu, and the menu items that open pages. It also covers the
 * switch-account button and how pause, resume and logout show or hide the ball.
 * loginAndFindFloatWindow clears FloatPrefs' static position and URLs, logs in, and reads the
 * SdkFloatWindow out of the MayaMsdk platform by reflection; the other helpers work on its
 * ballWindow. Folding and menu timeouts are reached by idling the main looper 6000 ms.
 */
package com.solravio.sdk.shell.app.floatwindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.solravio.game.h5.R;
import com.solravio.game.h5.ShellTestBase;
import com.solravio.sdk.framework.interfaces.SdkResultCallback;
import com.solravio.sdk.m.MayaMsdk;
import com.solravio.sdk.m.controller.PlatformCore;
import com.solravio.sdk.s.app.SdkManager;
import com.solravio.sdk.s.core.SdkCallbacks;
import com.solravio.sdk.s.core.net.ServerUrls;

import java.lang.reflect.Field;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class FloatWindowTest extends ShellTestBase {
	SdkFloatWindow floatWindow;
	FloatBallWindow ballWindow;

	void loginAndFindFloatWindow() throws Exception {
		// FloatPrefs is static, so a position or URL left from an earlier test is cleared before
		// login creates the window.
		FloatPrefs.rawX = FloatPrefs.rawY = 0;
		FloatPrefs.ltUrl = FloatPrefs.kfUrl = "";
		login("p1", "s1");
		Field field = MayaMsdk.class.getDeclaredField("platform");
		field.setAccessible(true);
		Object platform = field.get(MayaMsdk.getInstance());
		// The window comes from PlatformCore's mFloatWindow field on the platform MayaMsdk holds.
		field = PlatformCore.class.getDeclaredField("mFloatWindow");
		field.setAccessible(true);
		floatWindow = (SdkFloatWindow) field.get(platform);
		ballWindow = floatWindow.ballWindow;
	}

	boolean ballShown() {
		// Idling first lets pending window add or remove calls run before attachment is checked.
		idle(0);
		return ballWindow.floatView.isAttachedToWindow();
	}

	void touch(int action, float x) {
		// Actions 0, 2 and 1 are MotionEvent's ACTION_DOWN, ACTION_MOVE and ACTION_UP; y is always
		// 10.
		ballWindow.floatView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 10, 0));
	}

	void drag(float x) {
		// Down at x 10, move to x, up at x: on release the ball snaps to the nearer edge.
		touch(0, 10);
		touch(2, x);
		touch(1, x);
	}

	String startedPageUrl() {
		return shadowOf(activity).getNextStartedActivity().getStringExtra("url");
	}

	/** Configured menu logo, side icon (kept on a failed load) and side message; drag snaps to the nearer edge; idle folds, a touch unfolds; a tap opens the menu on its side, its timer closes it; destroy removes the ball. */
	@Test
	public void ball() throws Exception {
		// A 7-pixel-wide menu logo is served, so a shown width of 7 proves it came from the
		// server.
		server.putFile("float_logo_full.png", pngOfWidth(7));
		loginAndFindFloatWindow();
		assertTrue(ballShown());
		ImageView menuLogo = ballWindow.menuPopup.getContentView().findViewById(R.id.solravio_float_menu_logo);
		waitUntil(() -> shownBitmapWidth(menuLogo) == 7);
		// At the right edge the ball's width still fits on screen.
		int rightEdge = ballWindow.screenWidth - ballWindow.floatView.getWidth();
		// In this screen, releasing at 200 is nearer the right edge and at 100 nearer the left.
		drag(200);
		assertEquals(rightEdge, ballWindow.layoutParams.x);
		assertEquals(rightEdge, FloatPrefs.rawX);
		assertTrue(ballWindow.floatPrefs.isTouchFw());
		drag(100);
		assertEquals(0, ballWindow.layoutParams.x);
		// After 6 s idle the ball folds to alpha 100 and asks for the left-side logo.
		idle(6000);
		assertTrue(ballWindow.ballHidden);
		assertEquals(100, ballWindow.floatBall.getImageAlpha());
		waitUntil(() -> !server.requestsTo("/files/float_logo_left.png").isEmpty());
		// float_logo_left.png isn't served yet; the sleep and idle let the failed load finish with
		// the built-in left icon kept.
		Thread.sleep(300);
		idle(10);
		assertEquals(R.drawable.solravio_icon_float_ball_left,
				shadowOf(ballWindow.floatBall.getDrawable()).getCreatedFromResId());
		assertTrue(ballWindow.sidePopup.isShowing());
		TextView sideMessage = (TextView) ballWindow.sidePopup.getContentView();
		assertEquals("新服今日开启，点击查看", sideMessage.getText().toString());
		// A down touch alone unfolds the ball, restores full alpha and hides the side message.
		touch(0, 10);
		assertFalse(ballWindow.ballHidden || ballWindow.sidePopup.isShowing());
		assertEquals(255, ballWindow.floatBall.getImageAlpha());
		touch(1, 10);
		idle(0);
		assertTrue(ballWindow.menuPopup.isShowing());
		// With the ball on the left edge the menu opens left-aligned and vertically centred.
		assertEquals(Gravity.LEFT | Gravity.CENTER_VERTICAL, ((WindowManager.LayoutParams) ballWindow.menuPopup
				.getContentView().getRootView().getLayoutParams()).gravity);
		// The menu's own timer closes it after 6 s.
		idle(6000);
		assertFalse(ballWindow.menuPopup.isShowing());
		// Serving the left logo now lets the next fold show it at width 7.
		server.putFile("float_logo_left.png", pngOfWidth(7));
		idle(6000);
		assertTrue(ballWindow.ballHidden && ballWindow.sidePopup.isShowing());
		waitUntil(() -> shownBitmapWidth(ballWindow.floatBall) == 7);
		// Clicking the side message opens the notice page and unfolds the ball.
		sideMessage.performClick();
		assertEquals("http://h5.sdk-platform.example/common/notice.html", startedPageUrl());
		assertFalse(ballWindow.ballHidden);
		controller.destroy();
		assertFalse(ballShown());
	}

	/** Float tips mark changed items new; each item closes the menu, clears its marker and opens its URL, or tips when it is empty. */
	@Test
	public void items() throws Exception {
		// Stored display times are 1 for uc and lt, both marked shown; the tips then give uc time
		// 2 and lt time 1, so only uc's time changes.
		activity.getSharedPreferences("solravio_fw_sp", 0).edit().putString("uc_display_time", "1")
				.putString("lt_display_time", "1").putBoolean("uc_display_isShow", true)
				.putBoolean("lt_display_isShow", true).commit();
		server.setFloatTips(new JSONObject("{uc_display_time:2,lt_display_time:1,lt_url:'http://a/l',kf_url:'http://a/k'}"));
		loginAndFindFloatWindow();
		// kfUrl fills once the tips are fetched, so waiting on it lets lt_url and kf_url apply
		// first.
		waitUntil(() -> FloatPrefs.kfUrl.length() > 0);
		View[] buttons = {floatWindow.ucButton, floatWindow.ltButton, floatWindow.gfButton, floatWindow.kfButton,
				floatWindow.ext1Button, floatWindow.ext2Button};
		View[] newMarkers = {floatWindow.ucItem, floatWindow.ltItem, floatWindow.gfItem, floatWindow.kfItem,
				floatWindow.ext1Item, floatWindow.ext2Item};
		String[] pageUrls = {ServerUrls.ucenterUrl, ServerUrls.forumUrl, ServerUrls.gameGiftUrl,
				ServerUrls.customerServiceUrl, "http://a/l", "http://a/k"};
		for (int i = 0; i < 6; i++) {
			// 4 is View.INVISIBLE and 0 VISIBLE: only lt, whose time stayed the same, starts
			// without the new marker.
			assertEquals(i == 1 ? 4 : 0, newMarkers[i].getVisibility());
			ballWindow.floatView.performClick();
			idle(0);
			assertTrue(ballWindow.menuPopup.isShowing());
			buttons[i].performClick();
			assertFalse(ballWindow.menuPopup.isShowing());
			// Clicking an item hides its marker.
			assertEquals(4, newMarkers[i].getVisibility());
			assertEquals(pageUrls[i], startedPageUrl());
		}
		assertTrue(floatWindow.floatPrefs.isUcShow() && floatWindow.floatPrefs.isExt2Show());
		// With every URL empty each button toasts and starts no page.
		ServerUrls.ucenterUrl = ServerUrls.forumUrl = ServerUrls.gameGiftUrl = ServerUrls.customerServiceUrl =
				FloatPrefs.ltUrl = FloatPrefs.kfUrl = "";
		for (View button : buttons) {
			ShadowToast.reset();
			button.performClick();
			assertEquals("页面地址不存在", ShadowToast.getTextOfLatestToast());
			assertNull(shadowOf(activity).getNextStartedActivity());
		}
	}

	/** Switch account opens the login again, or toasts when a callback is missing. */
	@Test
	public void switchAccount() throws Exception {
		loginAndFindFloatWindow();
		Dialog loginDialog = ShadowDialog.getLatestDialog();
		floatWindow.switchButton.performClick();
		Dialog switchDialog = ShadowDialog.getLatestDialog();
		assertTrue(switchDialog != loginDialog && switchDialog.isShowing());
		SdkResultCallback switchCallback = SdkCallbacks.userSwitchCallback;
		// Without the switch callback the click toasts; putting it back and clearing
		// contextCallback gives the next toast, and no new dialog opens.
		SdkCallbacks.userSwitchCallback = null;
		floatWindow.switchButton.performClick();
		assertEquals("未设置切换帐号回调", ShadowToast.getTextOfLatestToast());
		SdkCallbacks.userSwitchCallback = switchCallback;
		SdkCallbacks.contextCallback = null;
		floatWindow.switchButton.performClick();
		assertEquals("SDK未初始化", ShadowToast.getTextOfLatestToast());
		assertSame(switchDialog, ShadowDialog.getLatestDialog());
	}

	/** Pause hides the ball, resume shows it again while logged in; log out hides it for good. */
	@Test
	public void lifecycle() throws Exception {
		loginAndFindFloatWindow();
		// While logged in, pause hides the ball and resume brings it back.
		controller.pause();
		assertFalse(ballShown());
		controller.resume();
		assertTrue(ballShown());
		SdkManager.getInstance().logout(activity);
		assertFalse(ballShown());
		// After logout neither pause nor resume shows it.
		controller.pause().resume();
		assertFalse(ballShown());
	}
}
