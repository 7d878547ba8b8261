/*
 * Robolectric tests of SolravioH5Activity, built on ShellTestBase, which starts the activity and
 * an SdkPlatformServer before each test. The helpers read shadow state: the web view's clients,
 * the latest toast, started intents and clipboard text. resolveTo and installApp register package
 * manager entries so intents can resolve. Each test drives the shell through its WebViewClient,
 * WebChromeClient, back key or the mayaWebUtils bridge, and many advance the main looper with idle
 * or waitUntil before asserting. The asserted effects only appear after that time has passed.
 */
package com.solravio.game.h5;

import static android.content.Intent.ACTION_CHOOSER;
import static android.content.Intent.ACTION_DIAL;
import static android.content.Intent.ACTION_MAIN;
import static android.content.Intent.ACTION_VIEW;
import static android.content.Intent.CATEGORY_LAUNCHER;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.webkit.SslErrorHandler;
import android.webkit.WebViewClient;
import com.solravio.game.h5.view.loading.LoadingDialog;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

public class GameShellTest extends ShellTestBase {
	/**
	 * NO_NETWORK is the exact toast text asserted for failures. PAGE is a local URL, and tests
	 * derive further URLs by appending digits, as in PAGE + 1.
	 */
	static String NO_NETWORK = "当前无网络连接，即将关闭..", PAGE = "http://127.0.0.1/p", WECHAT = "com.tencent.mm",
			QQ = "com.tencent.mobileqq";

	ShadowWebView shadowWebView() {
		return shadowOf(webView());
	}

	WebViewClient pageClient() {
		return shadowWebView().getWebViewClient();
	}

	String lastToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	String nextStartedData() {
		return nextStarted().getDataString();
	}

	/**
	 * Returns the WebViewClient's decision; true means the shell handled the link itself instead
	 * of leaving it to the web view.
	 */
	boolean routeLink(String url) {
		return pageClient().shouldOverrideUrlLoading(webView(), url);
	}

	/**
	 * Robolectric removes the intent it returns from its record, so two helpers called after one
	 * start do not both see it.
	 */
	Intent nextStarted() {
		return shadowOf(activity).getNextStartedActivity();
	}

	String nextStartedPackage() {
		return nextStarted().getComponent().getPackageName();
	}

	CharSequence clipboardText() {
		return activity.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText();
	}

	/**
	 * Registers an activity named packageName + ".A" as the only resolution for this exact intent,
	 * so the shell's lookup of that intent finds a handler.
	 */
	void resolveTo(Intent intent, String packageName) {
		var packageManager = shadowOf(activity.getPackageManager());
		var resolveInfo = new ResolveInfo();
		resolveInfo.activityInfo = packageManager.addActivityIfNotPresent(new ComponentName(packageName, packageName + ".A"));
		packageManager.addResolveInfoForIntent(intent, resolveInfo);
	}

	void installApp(String packageName) {
		// Before this call, isAppInstalled reports 0 and the weixin: route toasts; after it, both
		// find the app.
		resolveTo(new Intent(ACTION_MAIN).addCategory(CATEGORY_LAUNCHER).setPackage(packageName), packageName);
	}

	/** Login screen, tap to log in, login loads the game URL. */
	@Test
	public void start() throws Exception {
		var root = activity.findViewById(R.id.content);
		assertTrue(loginBackgroundShown());
		// The dialog shown at startup is dismissed, so the click on the root below must open a new
		// one.
		ShadowDialog.getLatestDialog().dismiss();
		root.performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// Runs the client's success callbacks for a load, so the loading state ends before login
		// is typed.
		shadowWebView().performSuccessfulPageLoadClientCallbacks();
		assertTrue(login("player1", "secret1").contains("index.html?gid=101&pid=1&mid=1001&token="));
		idle(10);
		// 0 is View.VISIBLE; after login the root also loses its background and click listener, so
		// a tap no longer reopens login.
		assertEquals(0, x5WebView().getVisibility());
		assertNull(root.getBackground());
		assertFalse(root.hasOnClickListeners());
	}

	/** Progress, timeout reloads then toast, other error, no network, SSL. */
	@Test
	public void loading() throws Exception {
		pageClient().onPageStarted(webView(), PAGE, null);
		// onPageStarted opened this dialog; onProgressChanged writes the percent into its text.
		var loadingDialog = (LoadingDialog) ShadowDialog.getLatestDialog();
		shadowWebView().getWebChromeClient().onProgressChanged(webView(), 42);
		assertTrue(loadingDialog.isShowing()
				&& shadowOf(loadingDialog.getWindow().getDecorView()).innerText().contains("加载中…42%"));
		pageClient().onPageFinished(webView(), PAGE);
		assertFalse(loadingDialog.isShowing());
		assertEquals(0, x5WebView().getVisibility());
		String slowPage = PAGE + 1;
		for (int i = 0; i < 4; i++) {
			// Loading "" resets the last URL, so the wait below cannot pass on the reload left by
			// the previous round.
			webView().loadUrl("");
			pageClient().onPageStarted(webView(), slowPage, null);
			idle(5100);
			// Rounds 0 to 2 must each reload slowPage after 5100 ms without a finish; round 3 must
			// stop reloading and show the NO_NETWORK toast.
			waitUntil(i < 3 ? () -> slowPage.equals(lastUrl()) : () -> NO_NETWORK.equals(lastToast()));
		}
		idle(1100);
		// 4 is View.INVISIBLE: after the final timeout the web view is hidden.
		assertEquals(4, x5WebView().getVisibility());
		// Clearing the toasts keeps the next assertion from passing on the toast from the loop.
		ShadowToast.reset();
		// -2 is WebViewClient.ERROR_HOST_LOOKUP; even with a network present it leads to the same
		// toast.
		pageClient().onReceivedError(webView(), -2, "x", PAGE);
		idle(300);
		assertEquals(NO_NETWORK, lastToast());
		ShadowToast.reset();
		shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		// -8 is WebViewClient.ERROR_TIMEOUT, raised here with no active network.
		pageClient().onReceivedError(webView(), -8, "x", PAGE + 3);
		idle(1300);
		assertEquals(NO_NETWORK, lastToast());
		// No reload follows the error, so the last URL is still the empty one from the loop's
		// final round.
		assertEquals("", lastUrl());
		// A one-element array lets the anonymous handler record that cancel ran.
		boolean[] cancelled = {false};
		pageClient().onReceivedSslError(webView(), new SslErrorHandler() {
			public void cancel() {
				cancelled[0] = true;
			}
		}, null);
		// The shell must cancel the SSL error rather than proceed with the load.
		assertTrue(cancelled[0]);
	}

	/** Back key on the game page asks to exit, on another page goes back. */
	@Test
	public void backKey() throws Exception {
		String gameUrl = login("player1", "secret1");
		// 4 is KeyEvent.KEYCODE_BACK; on the game page it opens an exit dialog instead of going
		// back.
		activity.onKeyDown(4, null);
		AlertDialog exitDialog = ShadowAlertDialog.getLatestAlertDialog();
		// -2 is DialogInterface.BUTTON_NEGATIVE, which dismisses without exiting.
		exitDialog.getButton(-2).performClick();
		shadowWebView().pushEntryToHistory(PAGE);
		shadowWebView().pushEntryToHistory(PAGE + 2);
		// Starting PAGE + 2 makes the current page differ from the game URL, so back should
		// navigate instead of asking.
		pageClient().onPageStarted(webView(), PAGE + 2, null);
		activity.onKeyDown(4, null);
		assertEquals(PAGE, webView().getUrl());
		// The latest alert is still the first one, so back on this page opened no new exit dialog.
		assertSame(exitDialog, ShadowAlertDialog.getLatestAlertDialog());
		pageClient().onPageStarted(webView(), gameUrl, null);
		activity.onKeyDown(4, null);
		// -1 is DialogInterface.BUTTON_POSITIVE; confirming finishes the activity after a short
		// delay.
		ShadowAlertDialog.getLatestAlertDialog().getButton(-1).performClick();
		idle(10);
		assertTrue(activity.isFinishing());
	}

	/** Every page tool of mayaWebUtils. */
	@Test
	public void pageTools() {
		var bridge = pageBridge();
		pageClient().onPageStarted(webView(), PAGE, null);
		bridge.enRefresh();
		// enRefresh reloads the current page only after some looper time, so 400 ms is advanced
		// first.
		idle(400);
		assertEquals(PAGE, lastUrl());
		pageClient().onPageFinished(webView(), PAGE);
		bridge.enClose();
		idle(10);
		// enClose hides the web view (4 is View.INVISIBLE) rather than finishing the activity.
		assertEquals(4, x5WebView().getVisibility());
		shadowWebView().pushEntryToHistory(PAGE);
		shadowWebView().pushEntryToHistory(PAGE + 2);
		bridge.goBack();
		idle(10);
		assertEquals(PAGE, webView().getUrl());
		bridge.goForward();
		idle(10);
		assertEquals(PAGE + 2, webView().getUrl());
		assertEquals(0, bridge.getWebOrientation());
		RuntimeEnvironment.setQualifiers("+land");
		// The orientation is read at call time: 0 with the default qualifiers, 1 once "+land" is
		// applied.
		assertEquals(1, bridge.getWebOrientation());
		assertEquals(0, bridge.isAppInstalled(WECHAT));
		installApp(WECHAT);
		installApp(QQ);
		assertEquals(1, bridge.isAppInstalled(WECHAT));
		bridge.installApp("/sdcard/g.apk");
		// installApp starts a view intent typed as an APK for the given path.
		assertEquals("application/vnd.android.package-archive", nextStarted().getType());
		bridge.launchApp(WECHAT);
		assertEquals(WECHAT, nextStartedPackage());
		assertNotNull(bridge.getMacAddress());
		shadowOf(activity.getSystemService(android.telephony.TelephonyManager.class)).setDeviceId("86");
		shadowOf(activity.getApplication()).grantPermissions("android.permission.READ_PHONE_STATE");
		// The device id comes from TelephonyManager, and only once READ_PHONE_STATE has been
		// granted.
		assertEquals("86", bridge.getDeviceIMEI());
		bridge.showToast("hi");
		assertEquals("hi", lastToast());
		bridge.copyText(" 77 ");
		bridge.copyText("");
		// " 77 " is trimmed before copying, and the empty copy does not replace that clip.
		assertEquals("77", clipboardText());
		assertTrue(bridge.joinQQGroup("k1"));
		// %3D is the encoded "=", so the started URI ends with the key parameter k=k1.
		assertTrue(nextStartedData().endsWith("k%3Dk1"));
		bridge.openQQ("123");
		assertEquals("123", clipboardText());
		assertEquals(QQ, nextStartedPackage());
		bridge.openWechat("wx9");
		assertEquals("wx9", clipboardText());
		assertEquals(WECHAT, nextStartedPackage());
		bridge.openMail("a@b.c");
		assertEquals("mailto:a@b.c", nextStartedData());
		bridge.openPhone("10086");
		assertEquals("tel:10086", nextStartedData());
		bridge.openX5Video("");
		// An empty video URL shows a toast instead of starting playback.
		assertEquals("视频地址为空无法播放", lastToast());
	}

	/** Every link kind routed, and a download; a mail link with no mail app. */
	@Test
	public void links() {
		String alipay = "alipays://platformapi/startApp?a=1", intentTail = "#Intent;scheme=alipays;package=com.eg.Ali;end";
		// Two handlers are registered for the package, one for the plain scheme link and one with
		// the intent tail and package set, which the routes below use.
		resolveTo(new Intent(ACTION_VIEW, Uri.parse(alipay)), "com.eg.Ali");
		resolveTo(new Intent(ACTION_VIEW, Uri.parse(alipay + intentTail)).setPackage("com.eg.Ali"), "com.eg.Ali");
		routeLink("weixin://wap/pay?p=1");
		// No handler is registered for this weixin payment link, so routing it only toasts.
		assertEquals("没有找到可用的应用.", lastToast());
		routeLink(alipay);
		assertEquals(alipay, nextStartedData());
		routeLink("intent://platformapi/startApp?a=1" + intentTail);
		assertEquals("com.eg.Ali", nextStarted().getPackage());
		routeLink("tel:10086");
		assertEquals(ACTION_DIAL, nextStarted().getAction());
		routeLink("qq:123");
		assertEquals("123", clipboardText());
		assertEquals("imto://qq", nextStartedData());
		routeLink("weixin:wx9");
		assertEquals("未安装微信，无法打开", lastToast());
		installApp(WECHAT);
		routeLink("weixin:wx9");
		assertEquals("wx9", clipboardText());
		assertEquals(WECHAT, nextStartedPackage());
		routeLink("mailto:a@b.c");
		assertEquals(ACTION_VIEW, nextStarted().getAction());
		// A plain http link returns true and is loaded by the shell into its own web view.
		assertTrue(routeLink(PAGE));
		assertEquals(PAGE, lastUrl());
		shadowWebView().getDownloadListener().onDownloadStart(PAGE + ".apk", "", "", "", 1);
		assertEquals(PAGE + ".apk", nextStartedData());
		// From here Robolectric throws when a started intent has no resolving activity, so the
		// mailto route now ends in the no-app toast.
		shadowOf(activity.getApplication()).checkActivities(true);
		routeLink("mailto:a@b.c");
		assertEquals("没有找到可用的应用", lastToast());
	}

	/** File input: chosen file, then none when cancelled. */
	@Test
	public void fileInput() {
		List<Object> chosen = new ArrayList<>();
		Uri file = Uri.parse("content://f/1");
		// -1 is Activity.RESULT_OK and 0 is RESULT_CANCELED; both rounds return the same data
		// intent.
		for (int resultCode : new int[] {-1, 0}) {
			shadowWebView().getWebChromeClient().onShowFileChooser(webView(), chosen::add, null);
			var picker = shadowOf(activity).getNextStartedActivityForResult();
			assertEquals(ACTION_CHOOSER, picker.intent.getAction());
			shadowOf(activity).receiveResult(picker.intent, resultCode, new Intent().setData(file));
		}
		assertArrayEquals(new Uri[] {file}, (Uri[]) chosen.get(0));
		// A cancelled chooser delivers null even though the result intent carries a file.
		assertNull(chosen.get(1));
	}

	/** Pause mutes the music volume, resume and destroy restore it. */
	@Test
	public void pauseResume() {
		var audioManager = activity.getSystemService(AudioManager.class);
		// 3 is AudioManager.STREAM_MUSIC; its volume is set to 7 before pausing.
		audioManager.setStreamVolume(3, 7, 0);
		controller.pause();
		assertEquals(0, audioManager.getStreamVolume(3));
		controller.resume();
		assertEquals(7, audioManager.getStreamVolume(3));
		// Pausing again and then stopping and destroying must leave the volume at 7, not muted.
		controller.pause().stop().destroy();
		assertEquals(7, audioManager.getStreamVolume(3));
	}
}
