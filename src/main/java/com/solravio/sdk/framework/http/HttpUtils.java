/*
 * Sends form-encoded UTF-8 POST requests on a new thread and delivers each outcome through a
 * main-looper Handler, so callbacks run on the main thread. The helpers read streams, encode
 * parameters and unwrap the server's code/msg/data reply.
 */
package com.solravio.sdk.framework.http;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK的网络请求：在后台线程以表单POST请求，结果回到主线程
 */
public class HttpUtils {
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	public static void post(final String url, final Map<String, String> params,
			final HttpCallBack callBack) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Stays -1 when an exception occurs before a response code is read, and onFail
				// then receives -1.
				int code = -1;
				String result;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(10000);
					conn.setDoOutput(true);
					conn.setRequestMethod("POST");
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
					OutputStream out = conn.getOutputStream();
					out.write(encode(params).getBytes("UTF-8"));
					out.close();
					code = conn.getResponseCode();
					// On 200 the body is read as UTF-8. Otherwise the status message, e.g. Not
					// Found for 404, becomes the failure text.
					result = code == HttpURLConnection.HTTP_OK ? read(conn.getInputStream())
							: conn.getResponseMessage();
				} catch (Exception e) {
					// String.valueOf turns a null exception message into the text null.
					result = String.valueOf(e.getMessage());
				}
				final int status = code;
				final String answer = result;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						// Only 200 counts as success; any other 2xx code still goes to onFail.
						if (status == HttpURLConnection.HTTP_OK) {
							callBack.onSuccess(answer);
						} else {
							callBack.onFail(status, answer);
						}
					}
				});
			}
		}).start();
	}

	/**
	 * 服务器应答{"code":0,"msg":"","data":{}}：成功返回data，否则以msg抛出
	 */
	public static JSONObject parseData(String result) throws JSONException {
		JSONObject answer = new JSONObject(result);
		// A missing code reads as -1 and also throws. For example, {"code":1,"msg":"bad"} throws
		// with bad, and {"code":0} returns an empty object.
		if (answer.optInt("code", -1) != 0) {
			throw new JSONException(answer.optString("msg", "请求失败"));
		}
		return answer.optJSONObject("data") == null ? new JSONObject() : answer.getJSONObject("data");
	}

	public static byte[] readBytes(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		// Loops until the end of the stream, then closes the stream the caller passed in.
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toByteArray();
	}

	private static String read(InputStream in) throws java.io.IOException {
		return new String(readBytes(in), "UTF-8");
	}

	private static String encode(Map<String, String> params) throws java.io.IOException {
		StringBuilder body = new StringBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (body.length() > 0) {
				body.append('&');
			}
			// Keys and values are URL-encoded, and a null value is sent as the text null. For
			// example, {a=x y} gives a=x+y, and pairs follow the map's iteration order.
			body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
		}
		return body.toString();
	}
}
