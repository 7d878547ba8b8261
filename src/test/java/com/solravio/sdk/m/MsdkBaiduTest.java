/*
 * Drives the Baidu channel end to end: each test loads a properties config naming the Baidu
 * platform class and starts it through MayaMsdk.initPlatform with a recording proxy callback. It
 * then acts through the page bridge, the activity or the static listeners BDGameSDK keeps. Finally
 * it asserts on the recorded callback names, the loaded URL and the requests the test server saw.
 * The proxy records each callback and then passes it on to the activity's own initCallback, so the
 * shell still reacts to it. BDGameSDK holds static state across tests, which resetBaidu puts back
 * before each one.
 */
package com.solravio.sdk.m;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.baidu.gamesdk.BDGameSDK;
import com.solravio.game.h5.R;
import com.solravio.game.h5.ShellTestBase;
import com.solravio.sdk.m.controller.PlatformConfig;
import com.solravio.sdk.m.controller.PlatformCore;
import com.solravio.sdk.m.http.MReqPublic;

import java.io.StringReader;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.junit.Before;
import org.junit.Test;

/** The Baidu channel handed to MayaMsdk as doInit hands it, run from the activity's start. */
public class MsdkBaiduTest extends ShellTestBase {
	/**
	 * Callback names in call order, each followed by ':' and its first argument when that argument
	 * is a String, e.g. 'onLoginFail:login_cancel'.
	 */
	List<String> callbacks = new ArrayList<>();
	PlatformCore baiduPlatform;

	@Before
	public void resetBaidu() {
		// Login code 0 makes BDGameSDK.login succeed with a fresh uid and token, while
		// BDGameSDK.pay answers unpaid for any non-zero pay code, so pay stays unpaid until a test
		// calls setPayResult(0).
		BDGameSDK.setLoginResult(0);
		BDGameSDK.setPayResult(-31);
		// Listeners registered by an earlier test's init are dropped, so a test fires only what
		// its own init set.
		BDGameSDK.changeAccountListener = BDGameSDK.sessionInvalidListener = null;
		BDGameSDK.floatViewShown = false;
	}

	void startBaiduChannel() throws Exception {
		Properties config = new Properties();
		// BDGameSDK.init succeeds only with an app id above 0 and a non-null key; gid 7, pid 8 and
		// mid 9 come back in the game URL as gid=7&pid=8&mid=9.
		config.load(new StringReader("platform=com.solravio.sdk.m.platform.BaiduSDK\nm_app_id=42\nm_app_key=k\ngame_land=1\ngid=7\npid=8\nmid=9"));
		MayaMsdkCallback recordingCallback = (MayaMsdkCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] {MayaMsdkCallback.class}, (proxy, method, args) -> {
					// args is null for a callback without parameters, so it is checked before
					// args[0]; only a String first argument is appended.
					callbacks.add(method.getName() + (args != null && args[0] instanceof String ? ":" + args[0] : ""));
					// Forwarding keeps the shell's own handling of each callback, which the URL
					// and login-screen assertions rely on.
					return method.invoke(activity.initCallback, args);
				});
		MayaMsdk.getInstance().initPlatform(activity, new PlatformConfig(config), recordingCallback);
		// Reading the platform object from MayaMsdk's platform field lets pay and lifecycleEvents
		// reach the adapter directly.
		baiduPlatform = (PlatformCore) fieldValue(MayaMsdk.getInstance(), "platform");
	}

	static Object fieldValue(Object owner, String name) throws Exception {
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	/**
	 * Waits for at least count recorded callbacks, then idles 300 ms so the page load the last one
	 * started has run before the URL is read.
	 */
	String urlAfterCallbacks(int count) throws InterruptedException {
		waitUntil(() -> callbacks.size() >= count);
		idle(300);
		return lastUrl();
	}

	/** Init shows the login screen; the login checked on the M server loads the game; switch loads it anew. */
	@Test
	public void loginAndSwitch() throws Exception {
		startBaiduChannel();
		assertTrue(loginBackgroundShown());
		assertTrue(BDGameSDK.floatViewShown);
		// Two callbacks: onInitSuccess, then onLoginSuccess.
		String gameUrl = urlAfterCallbacks(2);
		assertTrue(gameUrl, gameUrl.contains("gid=7&pid=8&mid=9&token="));
		assertNull(activity.findViewById(R.id.content).getBackground());
		Map<String, String> checkParams = server.requestsTo("/m/login/check").get(0).params;
		assertEquals("7", checkParams.get("gid"));
		// The check's data carries the uid BDGameSDK.login has just generated.
		assertTrue(checkParams.get("data").contains(BDGameSDK.getLoginUid()));
		pageBridge().userSwitch();
		String switchedUrl = urlAfterCallbacks(3);
		// Each BDGameSDK.login makes a new random uid and token, so the switched URL differs from
		// the first.
		assertTrue(switchedUrl, switchedUrl.contains("token=") && !switchedUrl.equals(gameUrl));
		assertEquals(Arrays.asList("onInitSuccess", "onLoginSuccess", "onUserSwitchSuccess"), callbacks);
	}

	/** Cancelled (-20) and failed logins, a cancelled switch and a refused token check keep the login screen. */
	@Test
	public void cancelAndFail() throws Exception {
		// With -20 the first login reports login_cancel and the following switch reports
		// switch_cancel.
		BDGameSDK.setLoginResult(-20);
		startBaiduChannel();
		pageBridge().userSwitch();
		// Any other non-zero code is a plain failure, reported with the login failure text.
		BDGameSDK.setLoginResult(5);
		activity.findViewById(R.id.content).performClick();
		BDGameSDK.setLoginResult(0);
		// The token check now goes to /x/login/check, which the test server does not serve, so a
		// successful Baidu login still fails at the check.
		MReqPublic.mServerUrl = server.baseUrl() + "/x/";
		activity.findViewById(R.id.content).performClick();
		urlAfterCallbacks(5);
		assertEquals(Arrays.asList("onInitSuccess", "onLoginFail:login_cancel", "onUserSwitchFail:switch_cancel",
				"onLoginFail:登录失败", "onLoginFail:no such service: /x/login/check"), callbacks);
		assertTrue(loginBackgroundShown());
	}

	/** The float view's account change and the session end bring the login screen back and log in anew. */
	@Test
	public void accountChangeAndSessionEnd() throws Exception {
		startBaiduChannel();
		urlAfterCallbacks(2);
		// Fires the account-change listener registered at init, which logs out and logs in again:
		// callbacks 3 and 4 are onLogoutSuccess and onLoginSuccess.
		BDGameSDK.changeAccountListener.onResponse(0, "", null);
		assertTrue(loginBackgroundShown());
		urlAfterCallbacks(4);
		BDGameSDK.sessionInvalidListener.onResponse(0, "", null);
		assertTrue(loginBackgroundShown());
		assertTrue(urlAfterCallbacks(6).contains("token="));
		assertEquals(Arrays.asList("onInitSuccess", "onLoginSuccess", "onLogoutSuccess", "onLoginSuccess",
				"onLogoutSuccess", "onLoginSuccess"), callbacks);
		// One check for the first login and one for each of the two relogins.
		assertEquals(3, server.requestsTo("/m/login/check").size());
	}

	/** Pay from the page: M order, then unpaid, paid, unpaid when logged out; a refused order fails; order data missing or not JSON is never paid. */
	@Test
	public void pay() throws Exception {
		startBaiduChannel();
		urlAfterCallbacks(2);
		// Ends with the closing brace, so each call only prefixes the money field and the opening
		// brace.
		String orderFields = "order_no:o1,order_name:g,order_ext:e,role_id:r,role_name:n,role_level:1,server_id:s,server_name:x}";
		// Pay code -31 with a logged-in user gives onPayFail with the unpaid text.
		pageBridge().userPay("{money:'6.00'," + orderFields);
		urlAfterCallbacks(3);
		// Empty money is refused with the empty-amount text.
		pageBridge().userPay("{money:''," + orderFields);
		urlAfterCallbacks(4);
		BDGameSDK.setPayResult(0);
		pageBridge().userPay("{money:'6.00'," + orderFields);
		urlAfterCallbacks(5);
		// The cancelled switch leaves the user logged out, and BDGameSDK.pay answers -31 whenever
		// it has no uid, so this pay is unpaid despite setPayResult(0).
		BDGameSDK.setLoginResult(-20);
		pageBridge().userSwitch();
		pageBridge().userPay("{money:'6.00'," + orderFields);
		urlAfterCallbacks(7);
		assertEquals(Arrays.asList("onPayFail:未支付", "onPayFail:订单金额不能为空", "onPaySuccess",
				"onUserSwitchFail:switch_cancel", "onPayFail:未支付"), callbacks.subList(2, 7));
		assertEquals("o1", server.requestsTo("/m/order/create").get(0).params.get("order_no"));
		HashMap<String, String> payInfo = new HashMap<>();
		payInfo.put("money", "1");
		// Called on the adapter directly: without order_cch_data this call adds no callback, and
		// '{' is not valid JSON, which yields the single parse-failure callback.
		baiduPlatform.mUserPay(activity, payInfo);
		payInfo.put("order_cch_data", "{");
		baiduPlatform.mUserPay(activity, payInfo);
		assertEquals(8, callbacks.size());
		assertEquals("onPayFail:支付参数解析失败", callbacks.get(7));
	}

	/** Pause and resume reach the adapter; the back key on the game page exits through Baidu. */
	@Test
	public void lifecycleAndExit() throws Exception {
		startBaiduChannel();
		controller.pause();
		// Each lifecycle call reaches both the ad page and the analytics object; lifecycleEvents
		// joins their last events.
		assertEquals("pause,pause", lifecycleEvents());
		controller.resume();
		assertEquals("resume,resume", lifecycleEvents());
		urlAfterCallbacks(2);
		// BDGameSDK.gameExit confirms at once, so the back key finishes the activity and
		// onExitGameSuccess is the third callback.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(0, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
		assertEquals("onExitGameSuccess", callbacks.get(2));
	}

	String lifecycleEvents() throws Exception {
		return fieldValue(fieldValue(baiduPlatform, "mActivityAdPage"), "lastEvent") + ","
				+ fieldValue(fieldValue(baiduPlatform, "mActivityAnalytics"), "lastEvent");
	}
}
