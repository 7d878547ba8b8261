package com.solravio.sdk.m;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;

import com.baidu.gamesdk.BDGameSDK;
import com.solravio.game.h5.R;
import com.solravio.game.h5.ShellTestBase;
import com.solravio.game.h5.SolravioH5Activity.GameJSInterface;
import com.solravio.sdk.m.controller.PlatformConfig;
import com.solravio.sdk.m.controller.PlatformCore;
import com.solravio.sdk.m.http.MReqPublic;

import java.io.StringReader;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.*;

import org.junit.Before;
import org.junit.Test;

/** The Baidu channel handed to MayaMsdk as doInit hands it, run from the activity's start. */
public class MsdkBaiduTest extends ShellTestBase {
	List<String> got = new ArrayList<>();
	PlatformCore baidu;

	@Before
	public void resetBaidu() {
		BDGameSDK.setLoginResult(0);
		BDGameSDK.setPayResult(-31);
		BDGameSDK.changeAccountListener = BDGameSDK.sessionInvalidListener = null;
		BDGameSDK.floatViewShown = false;
	}

	void start() throws Exception {
		Properties p = new Properties();
		p.load(new StringReader("platform=com.solravio.sdk.m.platform.BaiduSDK\nm_app_id=42\nm_app_key=k\ngame_land=1\ngid=7\npid=8\nmid=9"));
		MayaMsdkCallback cb = (MayaMsdkCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] {MayaMsdkCallback.class}, (o, m, a) -> {
					got.add(m.getName() + (a != null && a[0] instanceof String ? ":" + a[0] : ""));
					return m.invoke(activity.initCallback, a);
				});
		MayaMsdk.getInstance().initPlatform(activity, new PlatformConfig(p), cb);
		baidu = (PlatformCore) get(MayaMsdk.getInstance(), "platform");
	}

	static Object get(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	String after(int calls) throws InterruptedException {
		waitUntil(() -> got.size() >= calls);
		idle(300);
		return lastUrl();
	}

	View root() {
		return activity.findViewById(R.id.content);
	}

	GameJSInterface js() {
		return (GameJSInterface) shadowOf(web()).getJavascriptInterface("mayaWebUtils");
	}

	/** Init shows the login screen; the login checked on the M server loads the game; switch loads it anew. */
	@Test
	public void loginAndSwitch() throws Exception {
		start();
		assertNotNull(root().getBackground());
		assertTrue(BDGameSDK.floatViewShown);
		String url = after(2);
		assertTrue(url, url.contains("gid=7&pid=8&mid=9&token="));
		assertNull(root().getBackground());
		Map<String, String> q = server.requestsTo("/m/login/check").get(0).params;
		assertEquals("7", q.get("gid"));
		assertTrue(q.get("data").contains(BDGameSDK.getLoginUid()));
		js().userSwitch();
		String next = after(3);
		assertTrue(next, next.contains("token=") && !next.equals(url));
		assertEquals(Arrays.asList("onInitSuccess", "onLoginSuccess", "onUserSwitchSuccess"), got);
	}

	/** Cancelled (-20) and failed logins, a cancelled switch and a refused token check keep the login screen. */
	@Test
	public void cancelAndFail() throws Exception {
		BDGameSDK.setLoginResult(-20);
		start();
		js().userSwitch();
		BDGameSDK.setLoginResult(5);
		root().performClick();
		BDGameSDK.setLoginResult(0);
		MReqPublic.mServerUrl = server.baseUrl() + "/x/";
		root().performClick();
		after(5);
		assertEquals(Arrays.asList("onInitSuccess", "onLoginFail:login_cancel", "onUserSwitchFail:switch_cancel",
				"onLoginFail:登录失败", "onLoginFail:no such service: /x/login/check"), got);
		assertNotNull(root().getBackground());
	}

	/** The float view's account change and the session end bring the login screen back and log in anew. */
	@Test
	public void accountChangeAndSessionEnd() throws Exception {
		start();
		after(2);
		BDGameSDK.changeAccountListener.onResponse(0, "", null);
		assertNotNull(root().getBackground());
		after(4);
		BDGameSDK.sessionInvalidListener.onResponse(0, "", null);
		assertNotNull(root().getBackground());
		assertTrue(after(6).contains("token="));
		assertEquals(Arrays.asList("onInitSuccess", "onLoginSuccess", "onLogoutSuccess", "onLoginSuccess",
				"onLogoutSuccess", "onLoginSuccess"), got);
		assertEquals(3, server.requestsTo("/m/login/check").size());
	}

	/** Pay from the page makes the M order and answers unpaid; a refused order fails; order data missing or not JSON is never paid. */
	@Test
	public void pay() throws Exception {
		start();
		after(2);
		String order = "order_no:o1,order_name:g,order_ext:e,role_id:r,role_name:n,role_level:1,server_id:s,server_name:x}";
		js().userPay("{money:'6.00'," + order);
		after(3);
		js().userPay("{money:''," + order);
		after(4);
		assertEquals(Arrays.asList("onPayFail:未支付", "onPayFail:订单金额不能为空"), got.subList(2, 4));
		assertEquals("o1", server.requestsTo("/m/order/create").get(0).params.get("order_no"));
		BDGameSDK.setPayResult(0);
		HashMap<String, String> info = new HashMap<>();
		info.put("money", "1");
		baidu.mUserPay(activity, info);
		info.put("order_cch_data", "{");
		baidu.mUserPay(activity, info);
		assertFalse(got.contains("onPaySuccess"));
		assertEquals("onPayFail:支付参数解析失败", got.get(got.size() - 1));
	}

	/** Pause and resume reach the adapter; the back key on the game page exits through Baidu. */
	@Test
	public void lifecycleAndExit() throws Exception {
		start();
		controller.pause();
		assertEquals("pause,pause", events());
		controller.resume();
		assertEquals("resume,resume", events());
		after(2);
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(0, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
		assertEquals("onExitGameSuccess", got.get(2));
	}

	String events() throws Exception {
		return get(get(baidu, "mActivityAdPage"), "lastEvent") + "," + get(get(baidu, "mActivityAnalytics"), "lastEvent");
	}
}
