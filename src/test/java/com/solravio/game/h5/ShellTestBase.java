package com.solravio.game.h5;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.solravio.game.h5.SolravioH5Activity.GameJSInterface;
import com.solravio.game.h5.web.webx5.X5WebView;
import com.solravio.stub.SdkPlatformServer;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts SolravioH5Activity against the platform stand-in server, as the program starts.
 * The SDK singletons are made anew for each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ShellTestBase {
	protected SdkPlatformServer server;
	protected ActivityController<SolravioH5Activity> controller;
	protected SolravioH5Activity activity;

	@Before
	public void startShell() throws Exception {
		reset(com.solravio.sdk.m.MayaMsdk.class, "instance");
		reset(com.solravio.sdk.s.app.SdkManager.class, "instance");
		server = new SdkPlatformServer();
		controller = Robolectric.buildActivity(SolravioH5Activity.class).setup();
		activity = controller.get();
		server.pointSdkAtThisServer(activity);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	protected static void reset(Class<?> type, String fieldName) throws Exception {
		Field field = type.getDeclaredField(fieldName);
		field.setAccessible(true);
		field.set(null, null);
	}

	/** Runs the main looper, time moving on, until the condition holds. */
	protected static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			Thread.sleep(10);
			idle(50);
		}
		assertTrue("timed out", condition.getAsBoolean());
	}

	protected static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	protected X5WebView x5WebView() {
		return (X5WebView) ((ViewGroup) activity.findViewById(R.id.content)).getChildAt(0);
	}

	protected android.webkit.WebView webView() {
		return x5WebView().getView();
	}

	protected String lastUrl() {
		return shadowOf(webView()).getLastLoadedUrl();
	}

	/** The page bridge, mayaWebUtils, as a page calls it. */
	protected GameJSInterface pageBridge() {
		return (GameJSInterface) shadowOf(webView()).getJavascriptInterface("mayaWebUtils");
	}

	/** The login screen's background: the bitmap of the login image asset. */
	protected boolean loginBackgroundShown() {
		return loginBackgroundShown(activity.findViewById(R.id.content));
	}

	static boolean loginBackgroundShown(View root) {
		Drawable background = root.getBackground();
		return background instanceof BitmapDrawable && ((BitmapDrawable) background).getBitmap() != null;
	}

	/** A PNG image of the given width, for the stand-in server to serve. */
	protected static byte[] pngOfWidth(int width) {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(width, 5, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		return png.toByteArray();
	}

	protected static int shownBitmapWidth(ImageView imageView) {
		return ((BitmapDrawable) imageView.getDrawable()).getBitmap().getWidth();
	}

	/** Types into the S login view and presses login. */
	protected void typeLogin(String account, String password) {
		Dialog login = ShadowDialog.getLatestDialog();
		((EditText) login.findViewById(R.id.solravio_login_account)).setText(account);
		((EditText) login.findViewById(R.id.solravio_login_password)).setText(password);
		login.findViewById(R.id.solravio_login_button).performClick();
	}

	/** Logs in on the own platform and waits for the game URL with its token. */
	protected String login(String account, String password) throws InterruptedException {
		typeLogin(account, password);
		waitUntil(() -> String.valueOf(lastUrl()).contains("token="));
		return lastUrl();
	}
}
