/*
 * Downloads an image on a new thread per call and reports on the activity's UI thread. onSuccess
 * receives the decoded bitmap. onFail receives the same URL when the request throws, returns a
 * status other than 200, or the bytes do not decode.
 */
package com.solravio.open.main;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.solravio.sdk.framework.http.HttpUtils;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络图片加载：后台线程下载，主线程回调
 */
public class OpenImageUtils {
	private final Activity activity;

	public interface OpenImageCallback {
		void onSuccess(Bitmap bitmap, String imageUrl);

		void onFail(String imageUrl);
	}

	public OpenImageUtils(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Each call starts its own thread; calls are not queued and results are not cached.
	 */
	public void loadBitmap(final String url, final OpenImageCallback callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					// Ten-second limits apply to connecting and to reading; a timeout throws and
					// ends in onFail.
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(10000);
					if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
						byte[] data = HttpUtils.readBytes(conn.getInputStream());
						bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Copied into a final local so the UI-thread runnable can capture it.
				final Bitmap image = bitmap;
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (image != null) {
							callback.onSuccess(image, url);
						} else {
							callback.onFail(url);
						}
					}
				});
			}
		}).start();
	}
}
