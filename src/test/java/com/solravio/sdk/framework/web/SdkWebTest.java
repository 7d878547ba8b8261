/*
 * Robolectric tests, on ShellTestBase, of the SDK's web page hosts: the login view's agreement
 * dialog, a dialog from WebDialogLauncher, and SdkWebActivity. For each, backAndClose finds the
 * WebViewBase, checks the loaded URL and DOM storage, and steps back through the mayaWebUtils
 * bridge. It then presses the bridge's close, and each test asserts what close did to its host.
 * Two further tests cover the login logo loaded from the server and clearing the cache folder.
 */
package com.solravio.sdk.framework.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import com.solravio.game.h5.R;
import com.solravio.game.h5.ShellTestBase;
import com.solravio.game.h5.web.webview.WebViewBase;
import com.solravio.sdk.framework.interfaces.ResultCallback;
import com.solravio.sdk.framework.web.plugs.SdkWebJsInterface;
import com.solravio.sdk.s.core.net.ServerUrls;
import com.solravio.sdk.s.core.utils.WebDialogLauncher;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class SdkWebTest extends ShellTestBase {
	static WebView sdkPage(Window window) {
		// Casting to WebViewBase fails the test if the host's first content child is any other
		// view.
		return (WebViewBase) ((ViewGroup) window.findViewById(android.R.id.content)).getChildAt(0);
	}

	/** The page is shown on WebViewBase; the bridge's back returns to it, then its close is pressed. */
	static void backAndClose(WebView sdkPage, String url) {
		assertEquals(url, shadowOf(sdkPage).getLastLoadedUrl());
		assertTrue(sdkPage.getSettings().getDomStorageEnabled());
		// Pushing url and then url + "#2" makes url + "#2" current, so goBack must land on url.
		shadowOf(sdkPage).pushEntryToHistory(url);
		shadowOf(sdkPage).pushEntryToHistory(url + "#2");
		// The bridge uses the same mayaWebUtils name as the game page's bridge.
		SdkWebJsInterface bridge = (SdkWebJsInterface) shadowOf(sdkPage).getJavascriptInterface("mayaWebUtils");
		bridge.goBack();
		idle(10);
		assertEquals(url, sdkPage.getUrl());
		bridge.enClose();
		idle(10);
	}

	/** The login view's agreement link opens the page in the SDK web dialog; close shuts it. */
	@Test
	public void agreementDialog() {
		// The login dialog opened during setup is still the latest one here.
		Dialog login = ShadowDialog.getLatestDialog();
		login.findViewById(R.id.solravio_login_agreement).performClick();
		Dialog webDialog = ShadowDialog.getLatestDialog();
		// The agreement page must open in a new dialog, not reuse the login dialog.
		assertNotSame(login, webDialog);
		backAndClose(sdkPage(webDialog.getWindow()), ServerUrls.userAgreementUrl);
		assertFalse(webDialog.isShowing());
	}

	/** A full-screen dialog not closed by back; its close reaches the callback. */
	@Test
	public void dialogCallback() {
		Bundle[] closedWith = new Bundle[1];
		// With these arguments, the tests below assert a full-screen window that ignores back and
		// reports its close to this callback.
		WebDialogLauncher.showDialog(activity, "http://x.example/a", false, true, new ResultCallback() {
			public void onSuccess(Bundle bundle) { closedWith[0] = bundle; }
			public void onFail(String message) { fail(message); }
		});
		Dialog webDialog = ShadowDialog.getLatestDialog();
		// A bitmask test, since other window flags may also be set.
		assertTrue((webDialog.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		webDialog.onBackPressed();
		assertTrue(webDialog.isShowing());
		backAndClose(sdkPage(webDialog.getWindow()), "http://x.example/a");
		// Close must call onSuccess with a Bundle; onFail would fail the test.
		assertNotNull(closedWith[0]);
	}

	/** The SDK web activity shows the page; the bridge's close finishes it. */
	@Test
	public void webActivity() {
		new SdkWebManager().showWebActivity(activity, "http://x.example/b");
		// Robolectric records the started intent without launching it, so the test builds
		// SdkWebActivity from that intent.
		Activity webActivity = Robolectric.buildActivity(SdkWebActivity.class,
				shadowOf(activity).getNextStartedActivity()).setup().get();
		backAndClose(sdkPage(webActivity.getWindow()), "http://x.example/b");
		assertTrue(webActivity.isFinishing());
	}

	/** The login view loads the configured logo; a failed load leaves the view empty. */
	@Test
	public void loginLogo() throws Exception {
		// The file is served before the second login dialog opens, so only that dialog can load
		// it.
		server.putFile("login_logo.png", pngOfWidth(7));
		Dialog firstLogin = ShadowDialog.getLatestDialog();
		// Cancelling the first dialog lets the root's click open a fresh login view.
		firstLogin.cancel();
		activity.findViewById(R.id.content).performClick();
		ImageView logo = ShadowDialog.getLatestDialog().findViewById(R.id.solravio_login_logo);
		waitUntil(() -> logo.getDrawable() != null);
		// A width of 7 shows the drawable is the served PNG; the first dialog's logo stays empty.
		assertEquals(7, shownBitmapWidth(logo));
		assertNull(((ImageView) firstLogin.findViewById(R.id.solravio_login_logo)).getDrawable());
	}

	/** clearWebviewCache deletes the files in the cache folder, nested ones too. */
	@Test
	public void clearCache() throws Exception {
		// A nested folder checks that deletion reaches files below the top level.
		File nestedFolder = new File(activity.getCacheDir(), "d");
		nestedFolder.mkdirs();
		File topFile = new File(activity.getCacheDir(), "a"), nestedFile = new File(nestedFolder, "b");
		new FileOutputStream(topFile).close();
		new FileOutputStream(nestedFile).close();
		Thread.sleep(5);
		WebViewBase.clearWebviewCache(activity);
		assertFalse(topFile.exists());
		assertFalse(nestedFile.exists());
	}
}
