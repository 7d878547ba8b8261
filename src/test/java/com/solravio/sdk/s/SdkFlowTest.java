package com.solravio.sdk.s;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;

import com.reyun.sdk.ReYunTrack;
import com.solravio.game.h5.R;
import com.solravio.game.h5.ShellTestBase;
import com.solravio.game.h5.SolravioH5Activity.GameJSInterface;
import com.solravio.sdk.s.app.SdkManager;
import com.solravio.sdk.s.core.SdkCallbacks;
import com.solravio.sdk.s.core.net.ServerUrls;
import com.solravio.sdk.s.core.prefs.SdkSettings;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;

public class SdkFlowTest extends ShellTestBase {
	GameJSInterface js() {
		return (GameJSInterface) shadowOf(web()).getJavascriptInterface("mayaWebUtils");
	}

	boolean ball() {
		for (View v : ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews())
			if (v.findViewById(R.id.solravio_float_ball_logo) != null) return true;
		return false;
	}

	String relogin(String a, String p) throws Exception {
		String old = lastUrl();
		typeLogin(a, p);
		waitUntil(() -> !old.equals(lastUrl()) && lastUrl().contains("token="));
		return lastUrl();
	}

	void loginScreen() {
		assertNotNull(activity.findViewById(R.id.content).getBackground());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	/** Start: the login view, the shipped config applied. */
	@Test
	public void start() {
		loginScreen();
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.solravio_login_account));
		assertTrue(ServerUrls.ucenterUrl.endsWith("/ucenter.html"));
		assertTrue(ServerUrls.customerServiceUrl.endsWith("/kf.html"));
		assertEquals("1", SdkSettings.getSdkId(activity));
		assertTrue(ReYunTrack.events.contains("init:solravio-reyun-key/1"));
		assertFalse(ball());
	}

	/** Empty password, double tap, login, page log out, refusal, second account. */
	@Test
	public void loginTwoAccounts() throws Exception {
		typeLogin("a", "");
		assertEquals("请输入帐号和密码", ShadowToast.getTextOfLatestToast());
		Thread.sleep(600);
		typeLogin("a", "p1");
		String a = login("a", "p1");
		assertEquals(1, server.requestsTo("/s/login").size());
		assertEquals("1", server.requestsTo("/s/login").get(0).params.get("sdk_id"));
		assertTrue(a.contains("gid=101"));
		assertTrue(ball());
		assertTrue(ReYunTrack.events.contains("login:" + SdkManager.getInstance().getUid()));
		waitUntil(() -> server.requestsTo("/s/log").size() == 1);
		assertEquals("platform_login", server.requestsTo("/s/log").get(0).params.get("log_type"));
		js().userLogout();
		idle(300);
		loginScreen();
		typeLogin("a", "p2");
		waitUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		Thread.sleep(600);
		String b = relogin("b", "p1");
		assertNotEquals(a, b);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertNotEquals(server.requestsTo("/m/login/check").get(0).params.get("data"),
				server.requestsTo("/m/login/check").get(1).params.get("data"));
	}

	/** Switch from the page, then from the float menu. */
	@Test
	public void switchUser() throws Exception {
		String a = login("a", "p");
		js().userSwitch();
		idle(300);
		String b = relogin("b", "p");
		assertNotEquals(a, b);
		assertTrue(SdkManager.getInstance().getUid().equals("s" + Math.abs("b".hashCode())));
		SdkManager.getInstance().userSwitch(activity, SdkCallbacks.userSwitchCallback);
		idle(300);
		assertNotEquals(b, relogin("a", "p"));
		assertEquals(3, server.requestsTo("/m/login/check").size());
	}

	/** logoutSdkAccount ends the S session and shows the login screen. */
	@Test
	public void logoutSdkAccount() throws Exception {
		login("a", "p");
		js().logoutSdkAccount();
		idle(300);
		assertNull(SdkManager.getInstance().getUid());
		assertFalse(ball());
		loginScreen();
		relogin("a", "p");
	}

	/** Back key on the game page: no stays, yes exits. */
	@Test
	public void exit() throws Exception {
		login("a", "p");
		ReYunTrack.events.clear();
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(0, KeyEvent.KEYCODE_BACK));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle(100);
		assertFalse(activity.isFinishing());
		assertFalse(ReYunTrack.events.contains("exit:"));
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(0, KeyEvent.KEYCODE_BACK));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(100);
		assertTrue(activity.isFinishing());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		assertTrue(ReYunTrack.events.contains("exit:"));
	}

	/** The four role reports reach the data log; a missing field gives a toast. */
	@Test
	public void roleReports() throws Exception {
		JSONObject r = new JSONObject();
		for (String k : ("server_id server_name role_createtime role_leveltime role_id role_name role_oldname "
				+ "role_level role_gender role_vip role_balance role_fightvalue role_profession role_partyname "
				+ "role_extra").split(" "))
			r.put(k, k + "1");
		js().roleCreate(r.toString());
		js().roleEnterGame(r.toString());
		js().roleLevelUp(r.toString());
		js().roleChangeName(r.toString());
		waitUntil(() -> server.requestsTo("/s/log").size() == 4);
		for (int i = 0; i < 4; i++) {
			assertEquals("role", server.requestsTo("/s/log").get(i).params.get("log_type"));
			assertEquals("role_id1", server.requestsTo("/s/log").get(i).params.get("role_id"));
		}
		r.remove("role_vip");
		js().roleCreate(r.toString());
		idle(300);
		assertEquals("角色信息解析错误", ShadowToast.getTextOfLatestToast());
		assertEquals(4, server.requestsTo("/s/log").size());
	}
}
