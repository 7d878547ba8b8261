/*
 * Runs SolravioH5Activity under Robolectric with an SdkPlatformServer and prints what a user sees.
 * It prints the login dialog's visible text, types an account, presses login and prints the URL
 * the web view loads. It asserts nothing: it only reports.
 */
package com.solravio.game.h5;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.solravio.stub.SdkPlatformServer;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start example (README): SolravioH5Activity in its host, Robolectric, against the SDK
 * platform stand-in server. Prints the screen, logs in as a user would and prints the game URL.
 * Run with: mvn -q test -Dtest=StartExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
	@Test
	public void start() throws Exception {
		SdkPlatformServer server = new SdkPlatformServer();
		SolravioH5Activity activity = Robolectric.buildActivity(SolravioH5Activity.class).setup().get();
		// The server is pointed at after setup, so setup's startup work runs before it.
		server.pointSdkAtThisServer(activity);
		ViewGroup root = activity.findViewById(R.id.content);
		System.out.println("Screen: login background "
				+ (ShellTestBase.loginBackgroundShown(root) ? "shown" : "missing"));
		Dialog login = ShadowDialog.getLatestDialog();
		print(login.getWindow().getDecorView(), "  ");

		((EditText) login.findViewById(R.id.solravio_login_account)).setText("player1");
		((EditText) login.findViewById(R.id.solravio_login_password)).setText("secret1");
		login.findViewById(R.id.solravio_login_button).performClick();
		System.out.println("Pressed login as player1");
		// The first child of the content view holds the WebView as its own first child; a
		// different layout throws here.
		android.webkit.WebView webView = (android.webkit.WebView) ((ViewGroup) root.getChildAt(0)).getChildAt(0);
		// Up to 500 rounds of 100 ms of looper time; the loop ends early once the URL carries
		// token=, otherwise it prints whatever was last loaded.
		for (int i = 0; i < 500 && !String.valueOf(shadowOf(webView).getLastLoadedUrl()).contains("token="); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		System.out.println("Game URL loaded: " + shadowOf(webView).getLastLoadedUrl());
		server.stop();
	}

	private static void print(View view, String indent) {
		// Skipping an invisible view also skips its whole subtree.
		if (view.getVisibility() != View.VISIBLE) return;
		// EditText is checked before TextView because it is a subclass; fields print their hint,
		// not their typed text.
		if (view instanceof EditText) {
			System.out.println(indent + "text field: " + ((EditText) view).getHint());
		} else if (view instanceof TextView) {
			System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent);
			}
		}
	}
}
