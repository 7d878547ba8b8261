/*
 * Methods that page script can call on SDK web pages: closing the host, history navigation, device
 * and install queries, clipboard and contact shortcuts, and SDK account actions. Script calls
 * arrive off the UI thread. Closing and history navigation are therefore posted with
 * runOnUiThread, while the other methods run on the calling thread.
 */
package com.solravio.sdk.framework.web.plugs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.solravio.sdk.framework.utils.CommonUtil;
import com.solravio.sdk.s.app.SdkManager;

/**
 * SDK网页的js接口：关闭、前进后退、设备信息、联系方式和SDK帐号
 */
public class SdkWebJsInterface {
	protected Activity activity;
	/**
	 * Null with the one-argument constructor, in which case goBack and goForward do nothing.
	 */
	protected WebView webView;
	/** 网页在对话框中显示时，关闭即关闭对话框 */
	public Dialog dialog;

	public SdkWebJsInterface(Activity activity, WebView webView) {
		this.activity = activity;
		this.webView = webView;
	}

	public SdkWebJsInterface(Activity activity) {
		this(activity, null);
	}

	/**
	 * Later calls use the new activity.
	 */
	public void setContext(Activity ctx) {
		this.activity = ctx;
	}

	@JavascriptInterface
	public void enClose() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// With a dialog set, the page closes only the dialog; otherwise it finishes the
				// hosting activity.
				if (dialog != null) {
					dialog.dismiss();
				} else {
					activity.finish();
				}
			}
		});
	}

	@JavascriptInterface
	public void goBack() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (webView != null && webView.canGoBack()) {
					webView.goBack();
				}
			}
		});
	}

	@JavascriptInterface
	public void goForward() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (webView != null && webView.canGoForward()) {
					webView.goForward();
				}
			}
		});
	}

	@JavascriptInterface
	public int getWebOrientation() {
		int orientation = activity.getResources().getConfiguration().orientation;
		// Returns 0 for portrait and 1 for any other orientation, including undefined.
		return orientation == Configuration.ORIENTATION_PORTRAIT ? 0 : 1;
	}

	@JavascriptInterface
	public int isAppInstalled(String packageName) {
		// Returns an int rather than a boolean: 1 when installed, 0 when not.
		return CommonUtil.isInstallApp(activity, packageName) ? 1 : 0;
	}

	@JavascriptInterface
	public void installApp(String apkPath) {
		CommonUtil.installApp(activity, apkPath);
	}

	@JavascriptInterface
	public void launchApp(String packageName) {
		CommonUtil.launchApp(activity, packageName);
	}

	@JavascriptInterface
	public String getMacAddress() {
		return CommonUtil.getMacAddress(activity);
	}

	@JavascriptInterface
	public String getDeviceIMEI() {
		return CommonUtil.getPhoneIMEI(activity);
	}

	@JavascriptInterface
	public void showToast(String msg) {
		Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
	}

	@JavascriptInterface
	public void copyText(String text) {
		if (!TextUtils.isEmpty(text)) {
			// Null or empty text is ignored; surrounding whitespace is trimmed before copying.
			CommonUtil.copyString2System(activity, text.trim(), "已复制到剪贴板");
		}
	}

	@JavascriptInterface
	public boolean joinQQGroup(String key) {
		try {
			// The key is appended as given to the end of a fixed deep link. When no app handles
			// the link, a toast is shown and false is returned.
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
					"mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D"
							+ key)));
			return true;
		} catch (Exception e) {
			showToast("未安装手Q或安装的版本不支持");
			return false;
		}
	}

	@JavascriptInterface
	public void openQQ(String qqNub) {
		// The id is copied first, so it is on the clipboard even if the app is absent and
		// launchApp silently does nothing.
		copyText(qqNub);
		launchApp("com.tencent.mobileqq");
	}

	@JavascriptInterface
	public void openWechat(String wxNum) {
		copyText(wxNum);
		launchApp("com.tencent.mm");
	}

	@JavascriptInterface
	public void openMail(String mailTo) {
		// Prefixed with mailto: and passed to CommonUtil.toUri, which shows a toast when no app
		// can open it.
		CommonUtil.toUri(activity, "mailto:" + mailTo);
	}

	@JavascriptInterface
	public void openPhone(String phoneNub) {
		// Opens the dialer with the number filled in; the user still places the call.
		activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNub)));
	}

	/**
	 * 游客帐号转为正式帐号
	 */
	@JavascriptInterface
	public void formalizeSdkVisitorAccount(String userID, String userToken) {
		// Passes the current activity and both values to the SdkManager singleton.
		SdkManager.getInstance().formalizeSdkVisitorAccount(activity, userID, userToken);
	}

	/**
	 * 注销SDK帐号
	 */
	@JavascriptInterface
	public void logoutSdkAccount() {
		// Also delegates to the SdkManager singleton with the current activity.
		SdkManager.getInstance().logout(activity);
	}
}
