package com.solravio.sdk.framework.web;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.*;
import android.webkit.WebView;
import android.widget.ImageView;
import com.solravio.game.h5.R;
import com.solravio.game.h5.ShellTestBase;
import com.solravio.game.h5.web.webview.WebViewBase;
import com.solravio.sdk.framework.interfaces.ResultCallback;
import com.solravio.sdk.framework.web.plugs.SdkWebJsInterface;
import com.solravio.sdk.s.core.net.ServerUrls;
import com.solravio.sdk.s.core.prefs.SdkSettings;
import com.solravio.sdk.s.core.utils.WebDialogLauncher;
import com.solravio.sdk.s.core.view.LoginView;
import java.io.*;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class SdkWebTest extends ShellTestBase {
	static WebView page(Window w) {
		return (WebViewBase) ((ViewGroup) w.findViewById(android.R.id.content)).getChildAt(0);
	}

	/** The page is shown on WebViewBase; the bridge's back returns to it, then its close is pressed. */
	static void backAndClose(WebView wv, String url) {
		assertEquals(url, shadowOf(wv).getLastLoadedUrl());
		assertTrue(wv.getSettings().getDomStorageEnabled());
		shadowOf(wv).pushEntryToHistory(url);
		shadowOf(wv).pushEntryToHistory(url + "#2");
		SdkWebJsInterface js = (SdkWebJsInterface) shadowOf(wv).getJavascriptInterface("mayaWebUtils");
		js.goBack();
		idle(10);
		assertEquals(url, wv.getUrl());
		js.enClose();
		idle(10);
	}

	/** The login view's agreement link opens the page in the SDK web dialog; close shuts it. */
	@Test
	public void agreementDialog() {
		Dialog login = ShadowDialog.getLatestDialog();
		login.findViewById(R.id.solravio_login_agreement).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		assertNotSame(login, d);
		backAndClose(page(d.getWindow()), ServerUrls.userAgreementUrl);
		assertFalse(d.isShowing());
	}

	/** A full-screen dialog not closed by back; its close reaches the callback. */
	@Test
	public void dialogCallback() {
		Bundle[] got = new Bundle[1];
		WebDialogLauncher.showDialog(activity, "http://x.example/a", false, true, new ResultCallback() {
			public void onSuccess(Bundle b) { got[0] = b; }
			public void onFail(String m) { fail(m); }
		});
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue((d.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		d.onBackPressed();
		assertTrue(d.isShowing());
		backAndClose(page(d.getWindow()), "http://x.example/a");
		assertNotNull(got[0]);
	}

	/** The SDK web activity shows the page; the bridge's close finishes it. */
	@Test
	public void webActivity() {
		new SdkWebManager().showWebActivity(activity, "http://x.example/b");
		Activity a = Robolectric.buildActivity(SdkWebActivity.class,
				shadowOf(activity).getNextStartedActivity()).setup().get();
		backAndClose(page(a.getWindow()), "http://x.example/b");
		assertTrue(a.isFinishing());
	}

	/** The login logo is loaded into its view; a URL that fails leaves the view as it was. */
	@Test
	public void loginLogo() throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(7, 5, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		server.putFile("logo.png", png.toByteArray());
		SdkSettings.setLoginLogoUrl(activity, server.baseUrl() + "/files/logo.png");
		LoginView v = new LoginView(activity);
		ImageView iv = (ImageView) v.findView(R.id.solravio_login_logo);
		waitUntil(() -> iv.getDrawable() != null);
		Bitmap b = ((BitmapDrawable) iv.getDrawable()).getBitmap();
		assertEquals(7, b.getWidth());
		v.loadImage(iv, server.baseUrl() + "/files/none.png");
		waitUntil(() -> !server.requestsTo("/files/none.png").isEmpty());
		Thread.sleep(300);
		idle(10);
		assertSame(b, ((BitmapDrawable) iv.getDrawable()).getBitmap());
	}

	/** clearWebviewCache deletes the files in the cache folder, nested ones too. */
	@Test
	public void clearCache() throws Exception {
		File sub = new File(activity.getCacheDir(), "d");
		sub.mkdirs();
		File a = new File(activity.getCacheDir(), "a"), b = new File(sub, "b");
		new FileOutputStream(a).close();
		new FileOutputStream(b).close();
		Thread.sleep(5);
		WebViewBase.clearWebviewCache(activity);
		assertFalse(a.exists());
		assertFalse(b.exists());
	}
}
