/*
 * Stateless helpers for assets, resources, connectivity, installed apps, device identifiers and
 * the clipboard. Intents aimed at other apps go through startOutside. It adds
 * FLAG_ACTIVITY_NEW_TASK and turns a launch failure into a toast instead of an exception.
 */
package com.solravio.sdk.framework.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import java.io.File;
import java.io.InputStream;

/**
 * 通用工具：资源、网络、应用、设备信息、剪贴板
 */
public class CommonUtil {

	/**
	 * 读取assets中的图片，失败返回null
	 */
	public static Bitmap getImageFromAssetsFile(Context context, String fileName) {
		try {
			InputStream in = context.getAssets().open(fileName);
			// decodeStream returns null for data that is not an image, and the caller receives
			// that null too.
			Bitmap image = BitmapFactory.decodeStream(in);
			in.close();
			return image;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 按名称和类型取资源id，未找到为0
	 */
	public static int getResourcesID(String name, String type, Context context) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static String getStringByName(String name, Context context) {
		// An unknown name gives id 0, and getString then throws Resources.NotFoundException, so
		// the resource must exist.
		return context.getString(getResourcesID(name, "string", context));
	}

	public static boolean isNetConnected(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// False when the service is unavailable, there is no active network, or that network is
		// not connected.
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * 交给其它应用打开地址
	 */
	public static void toUri(Context context, String url) {
		startOutside(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	public static boolean isInstallApp(Context context, String packageName) {
		try {
			// getPackageInfo throws NameNotFoundException for an absent package, which becomes
			// false.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * 安装apk文件
	 */
	public static void installApp(Context context, String apkPath) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The path is wrapped as a file URI with the package-archive MIME type.
		intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
		startOutside(context, intent);
	}

	public static void launchApp(Context context, String packageName) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		// With no launch intent, e.g. for an absent package or one without a launcher activity,
		// nothing happens and no toast is shown.
		if (intent != null) {
			startOutside(context, intent);
		}
	}

	public static String getMacAddress(Context context) {
		try {
			WifiManager wifi = (WifiManager) context.getApplicationContext()
					.getSystemService(Context.WIFI_SERVICE);
			// Any failure, such as a missing service, returns an empty string.
			return wifi.getConnectionInfo().getMacAddress();
		} catch (Exception e) {
			return "";
		}
	}

	public static String getPhoneIMEI(Context context) {
		try {
			TelephonyManager phone = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			String imei = phone.getDeviceId();
			// A null id or any exception, e.g. from a missing phone permission, gives an empty
			// string.
			return imei == null ? "" : imei;
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 复制到系统剪贴板并提示
	 */
	public static void copyString2System(Context context, String text, String tips) {
		ClipboardManager clipboard = (ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);
		// Replaces the current primary clip, then shows tips as a short toast.
		clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
		Toast.makeText(context, tips, Toast.LENGTH_SHORT).show();
	}

	private static void startOutside(Context context, Intent intent) {
		try {
			// NEW_TASK allows the start from a context that is not an Activity.
			context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(context, "没有找到可用的应用", Toast.LENGTH_SHORT).show();
		}
	}
}
