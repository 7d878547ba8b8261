/*
 * Exercises the S platform flow seen by the H5 shell: the login dialog, and logging in against the
 * test server to load a game URL with a token. It also covers the page bridge's switch, logout,
 * exit and role-report calls, and the float ball that appears after login. ShellTestBase helpers
 * type credentials into the login dialog and wait for the game URL. Requests are checked on the
 * server by path (/s/login, /m/login/check, /s/order, /s/log), and tracking calls land in
 * ReYunTrack.events.
 */
package com.solravio.sdk.s;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;

import com.reyun.sdk.ReYunTrack;
import com.solravio.game.h5.R;
import com.solravio.game.h5.ShellTestBase;
import com.solravio.sdk.s.app.SdkManager;
import com.solravio.sdk.s.core.net.ServerUrls;
import com.solravio.sdk.s.core.prefs.SdkSettings;

import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

public class SdkFlowTest extends ShellTestBase {
	/**
	 * Looks for the ball logo in every view the window manager's shadow holds.
	 */
	boolean floatBallShown() {
		for (View view : ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews())
			if (view.findViewById(R.id.solravio_float_ball_logo) != null) return true;
		return false;
	}

	String loginAgain(String account, String password) throws Exception {
		// The earlier URL is kept so the wait ends only on a newly loaded game URL with a token.
		String previousUrl = lastUrl();
		typeLogin(account, password);
		waitUntil(() -> !previousUrl.equals(lastUrl()) && lastUrl().contains("token="));
		return lastUrl();
	}

	void assertLoginScreen() {
		assertTrue(loginBackgroundShown());
		// The login screen counts as shown only with both the background and a showing dialog.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	/** Start: the login view, the shipped config applied. */
	@Test
	public void start() {
		assertLoginScreen();
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.solravio_login_account));
		assertTrue(ServerUrls.ucenterUrl.endsWith("/ucenter.html"));
		assertTrue(ServerUrls.customerServiceUrl.endsWith("/kf.html"));
		assertEquals("1", SdkSettings.getSdkId(activity));
		// The tracker was initialised with the configured key and sdk id 1.
		assertTrue(ReYunTrack.events.contains("init:solravio-reyun-key/1"));
		assertFalse(floatBallShown());
	}

	/** Empty password, double tap, login, page log out from its own thread, refusal, second account. */
	@Test
	public void loginTwoAccounts() throws Exception {
		typeLogin("a", "");
		// An empty password is refused with a toast; only one /s/login request is ever sent below.
		assertEquals("请输入帐号和密码", ShadowToast.getTextOfLatestToast());
		// The 600 ms pause clears the button's repeat guard; the next typeLogin and login's own
		// entry then form a double tap that still sends a single request.
		Thread.sleep(600);
		typeLogin("a", "p1");
		String firstGameUrl = login("a", "p1");
		assertEquals(1, server.requestsTo("/s/login").size());
		assertEquals("1", server.requestsTo("/s/login").get(0).params.get("sdk_id"));
		assertTrue(firstGameUrl.contains("gid=101"));
		assertTrue(floatBallShown());
		assertTrue(ReYunTrack.events.contains("login:" + SdkManager.getInstance().getUid()));
		waitUntil(() -> server.requestsTo("/s/log").size() == 1);
		assertEquals("platform_login", server.requestsTo("/s/log").get(0).params.get("log_type"));
		// userLogout runs off the main thread, as JavaScript bridge calls do; the idle then runs
		// what it posted.
		Thread pageThread = new Thread(pageBridge()::userLogout);
		pageThread.start();
		pageThread.join();
		idle(300);
		assertLoginScreen();
		typeLogin("a", "p2");
		// The test server refuses p2 with a wrong-password toast and the dialog stays open.
		waitUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		Thread.sleep(600);
		assertNotEquals(firstGameUrl, loginAgain("b", "p1"));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// The two accounts send different data in their M checks.
		assertNotEquals(server.requestsTo("/m/login/check").get(0).params.get("data"),
				server.requestsTo("/m/login/check").get(1).params.get("data"));
	}

	/** Switch from the page: closed, orders stay the first account's; a login loads the second account's game and orders. */
	@Test
	public void switchUser() throws Exception {
		String firstGameUrl = login("a", "p");
		pageBridge().userSwitch();
		// Backing out of the switch login keeps the first account, so the next order still carries
		// its uid and token.
		ShadowDialog.getLatestDialog().onBackPressed();
		pageBridge().userPay(PayTest.PAY_JSON);
		waitUntil(() -> server.requestsTo("/s/order").size() == 1);
		pageBridge().userSwitch();
		assertNotEquals(firstGameUrl, loginAgain("b", "p"));
		pageBridge().userPay(PayTest.PAY_JSON);
		waitUntil(() -> server.requestsTo("/s/order").size() == 2);
		for (int i = 0; i < 2; i++) {
			// Order i must carry the UID and AccessToken from check i: the first account's, then
			// the second's.
			JSONObject account = new JSONObject(server.requestsTo("/m/login/check").get(i).params.get("data"));
			Map<String, String> order = server.requestsTo("/s/order").get(i).params;
			assertEquals(account.getString("UID"), order.get("uid"));
			assertEquals(account.getString("AccessToken"), order.get("token"));
		}
	}

	/** logoutSdkAccount ends the S session and shows the login screen. */
	@Test
	public void logoutSdkAccount() throws Exception {
		login("a", "p");
		pageBridge().logoutSdkAccount();
		idle(300);
		// Logout clears the S uid and removes the float ball.
		assertNull(SdkManager.getInstance().getUid());
		assertFalse(floatBallShown());
		assertLoginScreen();
		loginAgain("a", "p");
	}

	/** Back key on the game page: no stays, yes exits. */
	@Test
	public void exit() throws Exception {
		login("a", "p");
		ReYunTrack.events.clear();
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(0, KeyEvent.KEYCODE_BACK));
		// The negative button keeps the game and tracks no exit.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle(100);
		assertFalse(activity.isFinishing());
		assertFalse(ReYunTrack.events.contains("exit:"));
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(0, KeyEvent.KEYCODE_BACK));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(100);
		assertTrue(activity.isFinishing());
		// The positive button finishes the activity, kills the process and tracks the exit.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		assertTrue(ReYunTrack.events.contains("exit:"));
	}

	/** The four role reports reach the data log; a missing field: a toast and the fields before it; not JSON: a toast, no report. */
	@Test
	public void roleReports() throws Exception {
		JSONObject role = new JSONObject();
		// Fifteen fields, each holding its name plus '1', e.g. role_id is 'role_id1'.
		for (String field : ("server_id server_name role_createtime role_leveltime role_id role_name role_oldname "
				+ "role_level role_gender role_vip role_balance role_fightvalue role_profession role_partyname "
				+ "role_extra").split(" "))
			role.put(field, field + "1");
		pageBridge().roleCreate(role.toString());
		pageBridge().roleEnterGame(role.toString());
		pageBridge().roleLevelUp(role.toString());
		pageBridge().roleChangeName(role.toString());
		waitUntil(() -> server.requestsTo("/s/log").size() == 4);
		for (int i = 0; i < 4; i++) {
			assertEquals("role", server.requestsTo("/s/log").get(i).params.get("log_type"));
			assertEquals("role_id1", server.requestsTo("/s/log").get(i).params.get("role_id"));
		}
		// Without role_vip a toast shows, and the report still goes out with fields read before
		// it, such as role_gender, but none from role_vip on.
		role.remove("role_vip");
		pageBridge().roleCreate(role.toString());
		assertEquals("角色信息解析错误", ShadowToast.getTextOfLatestToast());
		waitUntil(() -> server.requestsTo("/s/log").size() == 5);
		Map<String, String> report = server.requestsTo("/s/log").get(4).params;
		assertEquals("role_gender1", report.get("role_gender"));
		assertFalse(report.containsKey("role_vip") || report.containsKey("role_balance"));
		ShadowToast.reset();
		// Text that isn't JSON only toasts; the log count stays 5.
		pageBridge().roleCreate("not json");
		assertEquals("角色信息解析错误", ShadowToast.getTextOfLatestToast());
		assertEquals(5, server.requestsTo("/s/log").size());
	}
}
