package com.solravio.game.h5;

import static android.content.Intent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.content.pm.*;
import android.media.AudioManager;
import android.net.*;
import android.webkit.*;
import com.solravio.game.h5.view.loading.LoadingDialog;
import java.util.*;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

public class GameShellTest extends ShellTestBase {
	static String NET = "当前无网络连接，即将关闭..", P = "http://127.0.0.1/p", MM = "com.tencent.mm";

	ShadowWebView w() {
		return shadowOf(web());
	}

	WebViewClient c() {
		return w().getWebViewClient();
	}

	String t() {
		return ShadowToast.getTextOfLatestToast();
	}

	String data() {
		return next().getDataString();
	}

	boolean go(String u) {
		return c().shouldOverrideUrlLoading(web(), u);
	}

	Intent next() {
		return shadowOf(activity).getNextStartedActivity();
	}

	String pkg() {
		return next().getComponent().getPackageName();
	}

	CharSequence clip() {
		return activity.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText();
	}

	void resolve(Intent i, String p) {
		var m = shadowOf(activity.getPackageManager());
		var r = new ResolveInfo();
		r.activityInfo = m.addActivityIfNotPresent(new ComponentName(p, p + ".A"));
		m.addResolveInfoForIntent(i, r);
	}

	void app(String p) {
		resolve(new Intent(ACTION_MAIN).addCategory(CATEGORY_LAUNCHER).setPackage(p), p);
	}

	/** Login screen, tap to log in, login loads the game URL. */
	@Test
	public void start() throws Exception {
		var root = activity.findViewById(R.id.content);
		assertNotNull(root.getBackground());
		Dialog d = ShadowDialog.getLatestDialog();
		d.dismiss();
		root.performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		w().performSuccessfulPageLoadClientCallbacks();
		assertTrue(login("player1", "secret1").contains("index.html?gid=101&pid=1&mid=1001&token="));
		idle(10);
		assertEquals(0, x5().getVisibility());
		assertNull(root.getBackground());
		assertFalse(root.hasOnClickListeners());
	}

	/** Progress, timeout reloads then toast, other error, no network, SSL. */
	@Test
	public void loading() throws Exception {
		c().onPageStarted(web(), P, null);
		var d = (LoadingDialog) ShadowDialog.getLatestDialog();
		w().getWebChromeClient().onProgressChanged(web(), 42);
		assertTrue(d.isShowing() && shadowOf(d.getWindow().getDecorView()).innerText().contains("加载中…42%"));
		c().onPageFinished(web(), P);
		assertFalse(d.isShowing());
		assertEquals(0, x5().getVisibility());
		String q = P + 1;
		for (int i = 0; i < 4; i++) {
			web().loadUrl("");
			c().onPageStarted(web(), q, null);
			idle(5100);
			waitUntil(i < 3 ? () -> q.equals(lastUrl()) : () -> NET.equals(t()));
		}
		idle(1100);
		assertEquals(4, x5().getVisibility());
		ShadowToast.reset();
		c().onReceivedError(web(), -2, "x", P);
		idle(300);
		assertEquals(NET, t());
		ShadowToast.reset();
		shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		c().onReceivedError(web(), -8, "x", P + 3);
		idle(1300);
		assertEquals(NET, t());
		assertEquals("", lastUrl());
		boolean[] no = {false};
		c().onReceivedSslError(web(), new SslErrorHandler() {
			public void cancel() {
				no[0] = true;
			}
		}, null);
		assertTrue(no[0]);
	}

	/** Back key on the game page asks to exit, on another page goes back. */
	@Test
	public void backKey() throws Exception {
		String game = login("player1", "secret1");
		activity.onKeyDown(4, null);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		d.getButton(-2).performClick();
		w().pushEntryToHistory(P);
		w().pushEntryToHistory(P + 2);
		c().onPageStarted(web(), P + 2, null);
		activity.onKeyDown(4, null);
		assertEquals(P, web().getUrl());
		assertSame(d, ShadowAlertDialog.getLatestAlertDialog());
		c().onPageStarted(web(), game, null);
		activity.onKeyDown(4, null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(-1).performClick();
		idle(10);
		assertTrue(activity.isFinishing());
	}

	/** Every page tool of mayaWebUtils. */
	@Test
	public void pageTools() {
		var j = (SolravioH5Activity.GameJSInterface) w().getJavascriptInterface("mayaWebUtils");
		c().onPageStarted(web(), P, null);
		j.enRefresh();
		idle(400);
		assertEquals(P, lastUrl());
		c().onPageFinished(web(), P);
		j.enClose();
		idle(10);
		assertEquals(4, x5().getVisibility());
		w().pushEntryToHistory(P);
		w().pushEntryToHistory(P + 2);
		j.goBack();
		idle(10);
		assertEquals(P, web().getUrl());
		j.goForward();
		idle(10);
		assertEquals(P + 2, web().getUrl());
		assertEquals(0, j.getWebOrientation());
		RuntimeEnvironment.setQualifiers("+land");
		assertEquals(1, j.getWebOrientation());
		assertEquals(0, j.isAppInstalled(MM));
		app(MM);
		app("com.tencent.mobileqq");
		assertEquals(1, j.isAppInstalled(MM));
		j.installApp("/sdcard/g.apk");
		assertEquals("application/vnd.android.package-archive", next().getType());
		j.launchApp(MM);
		assertEquals(MM, pkg());
		assertNotNull(j.getMacAddress());
		shadowOf(activity.getSystemService(android.telephony.TelephonyManager.class)).setDeviceId("86");
		shadowOf(activity.getApplication()).grantPermissions("android.permission.READ_PHONE_STATE");
		assertEquals("86", j.getDeviceIMEI());
		j.showToast("hi");
		assertEquals("hi", t());
		j.copyText(" 77 ");
		j.copyText("");
		assertEquals("77", clip());
		assertTrue(j.joinQQGroup("k1"));
		assertTrue(data().endsWith("k%3Dk1"));
		j.openQQ("123");
		assertEquals("123", clip());
		assertEquals("com.tencent.mobileqq", pkg());
		j.openWechat("wx9");
		assertEquals("wx9", clip());
		assertEquals(MM, pkg());
		j.openMail("a@b.c");
		assertEquals("mailto:a@b.c", data());
		j.openPhone("10086");
		assertEquals("tel:10086", data());
		j.openX5Video("");
		assertEquals("视频地址为空无法播放", t());
	}

	/** Every link kind routed, and a download. */
	@Test
	public void links() {
		String a = "alipays://platformapi/startApp?a=1", t = "#Intent;scheme=alipays;package=com.eg.Ali;end";
		resolve(new Intent(ACTION_VIEW, Uri.parse(a)), "com.eg.Ali");
		resolve(new Intent(ACTION_VIEW, Uri.parse(a + t)).setPackage("com.eg.Ali"), "com.eg.Ali");
		go("weixin://wap/pay?p=1");
		assertEquals("没有找到可用的应用.", t());
		go(a);
		assertEquals(a, data());
		go("intent://platformapi/startApp?a=1" + t);
		assertEquals("com.eg.Ali", next().getPackage());
		go("tel:10086");
		assertEquals(ACTION_DIAL, next().getAction());
		go("qq:123");
		assertEquals("123", clip());
		assertEquals("imto://qq", data());
		go("weixin:wx9");
		assertEquals("未安装微信，无法打开", t());
		app(MM);
		go("weixin:wx9");
		assertEquals("wx9", clip());
		assertEquals(MM, pkg());
		go("mailto:a@b.c");
		assertEquals(ACTION_VIEW, next().getAction());
		assertTrue(go(P));
		assertEquals(P, lastUrl());
		w().getDownloadListener().onDownloadStart(P + ".apk", "", "", "", 1);
		assertEquals(P + ".apk", data());
	}

	/** File input: chosen file, then none when cancelled. */
	@Test
	public void fileInput() {
		List<Object> got = new ArrayList<>();
		Uri f = Uri.parse("content://f/1");
		for (int ok : new int[] {-1, 0}) {
			w().getWebChromeClient().onShowFileChooser(web(), got::add, null);
			var r = shadowOf(activity).getNextStartedActivityForResult();
			assertEquals(ACTION_CHOOSER, r.intent.getAction());
			shadowOf(activity).receiveResult(r.intent, ok, new Intent().setData(f));
		}
		assertArrayEquals(new Uri[] {f}, (Uri[]) got.get(0));
		assertNull(got.get(1));
	}

	/** Pause mutes the music volume, resume restores it. */
	@Test
	public void pauseResume() {
		var a = activity.getSystemService(AudioManager.class);
		a.setStreamVolume(3, 7, 0);
		controller.pause();
		assertEquals(0, a.getStreamVolume(3));
		controller.resume();
		assertEquals(7, a.getStreamVolume(3));
	}
}
