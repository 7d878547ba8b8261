/*
 * Answers every path through one root handler: handle reads the whole body as a UTF-8 form, adds
 * it to requests before answering, then serves /files/ from the in-memory map (404 with no body
 * when the name is absent) or the JSON built by answer, whose JSONException becomes a 500 holding
 * the exception text. All state lives in memory only: an account's password is fixed by its first
 * sign-in, and each order id is a hash of order_no, money, uid and gid, so the same fields always
 * give the same id. After pointSdkAtThisServer, each image setting names /files/ plus the last
 * path segment of its old URL, which putFile must then supply.
 */
package com.solravio.stub;

import android.content.Context;

import com.solravio.sdk.m.http.MReqPublic;
import com.solravio.sdk.s.core.net.ServerUrls;
import com.solravio.sdk.s.core.prefs.SdkSettings;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the SDK platform's servers (the S server: login, data log, orders, float tips,
 * images; the M server: channel login check, orders), which cannot be had here. A small HTTP
 * server on 127.0.0.1 at a free port; pointSdkAtThisServer points the SDK's URL settings at it.
 * Every answer is {"code":0,"data":{...}} or {"code":N,"msg":"..."}, computed from the request.
 */
public class SdkPlatformServer {
	/** One request as it came: its path and form fields. */
	public static class Request {
		public final String path;
		public final Map<String, String> params;

		Request(String path, Map<String, String> params) {
			this.path = path;
			this.params = params;
		}
	}

	public final List<Request> requests = Collections.synchronizedList(new ArrayList<Request>());
	private final Map<String, String> passwords = new HashMap<String, String>();
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();
	private JSONObject floatTips = new JSONObject();
	private final HttpServer server;

	public SdkPlatformServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	/**
	 * Points the S and M URL settings of the SDK at this server, and its image settings at this
	 * server's files of the same names.
	 */
	public void pointSdkAtThisServer(Context context) throws JSONException {
		String base = baseUrl();
		ServerUrls.applyConfig(new JSONObject()
				.put("log", new JSONObject().put("run_log", base + "/s/log"))
				.put("user", new JSONObject().put("login", base + "/s/login"))
				.put("pay", new JSONObject().put("create_order", base + "/s/order")
						.put("paycenter", base + "/s/paycenter"))
				.toString());
		ServerUrls.floatTipUrl = base + "/s/floattip";
		MReqPublic.mServerUrl = base + "/m/";
		SdkSettings.setLoginLogoUrl(context, fileUrl(SdkSettings.getLoginLogoUrl(context)));
		SdkSettings.setFloatLogoIconFull(context, fileUrl(SdkSettings.getFloatLogoIconFull(context)));
		SdkSettings.setFloatLogoIconLeft(context, fileUrl(SdkSettings.getFloatLogoIconLeft(context)));
		SdkSettings.setFloatLogoIconRight(context, fileUrl(SdkSettings.getFloatLogoIconRight(context)));
	}

	private String fileUrl(String url) {
		return baseUrl() + "/files/" + url.substring(url.lastIndexOf('/') + 1);
	}

	public void setFloatTips(JSONObject tips) {
		floatTips = tips;
	}

	/** Serves bytes at baseUrl() + "/files/" + name. */
	public void putFile(String name, byte[] data) {
		files.put(name, data);
	}

	/** The requests made to a path, oldest first. */
	public List<Request> requestsTo(String path) {
		List<Request> found = new ArrayList<Request>();
		synchronized (requests) {
			for (Request request : requests) {
				if (request.path.equals(path)) found.add(request);
			}
		}
		return found;
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> params = parseForm(new String(
				exchange.getRequestBody().readAllBytes(), "UTF-8"));
		requests.add(new Request(path, params));
		byte[] body;
		int status = 200;
		try {
			if (path.startsWith("/files/")) {
				body = files.get(path.substring("/files/".length()));
				if (body == null) {
					status = 404;
					body = new byte[0];
				}
			} else {
				body = answer(path, params).toString().getBytes("UTF-8");
			}
		} catch (JSONException e) {
			body = e.toString().getBytes("UTF-8");
			status = 500;
		}
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private synchronized JSONObject answer(String path, Map<String, String> params) throws JSONException {
		switch (path) {
		case "/s/login":
			return sLogin(params.get("account"), params.get("password"));
		case "/s/order":
			return order("S", params);
		case "/s/floattip":
			return ok(floatTips);
		case "/m/login/check":
			return mLogin(new JSONObject(params.get("data")), params.get("gid"));
		case "/m/order/create":
			return order("M", params);
		case "/s/log":
			return ok(new JSONObject());
		default:
			return error(404, "no such service: " + path);
		}
	}

	/** A plain sign-in: the first password an account gives is its password from then on. */
	private JSONObject sLogin(String account, String password) throws JSONException {
		if (isEmpty(account) || isEmpty(password)) {
			return error(1, "帐号和密码不能为空");
		}
		String known = passwords.get(account);
		if (known != null && !known.equals(password)) {
			return error(2, "密码错误");
		}
		passwords.put(account, password);
		return ok(new JSONObject().put("uid", "s" + Math.abs(account.hashCode()))
				.put("user_name", account).put("token", UUID.randomUUID().toString()));
	}

	private JSONObject mLogin(JSONObject channel, String gid) throws JSONException {
		String uid = channel.optString("UID");
		if (isEmpty(uid) || isEmpty(channel.optString("AccessToken"))) {
			return error(3, "渠道登录校验失败");
		}
		return ok(new JSONObject().put("m_uid", "m" + gid + "_" + uid)
				.put("token", UUID.randomUUID().toString()));
	}

	/** An order number computed from the order's fields; an order without an amount is refused. */
	private JSONObject order(String prefix, Map<String, String> params) throws JSONException {
		String money = params.get("money");
		if (isEmpty(money)) {
			return error(4, "订单金额不能为空");
		}
		String orderId = prefix + Integer.toHexString((params.get("order_no") + "|" + money + "|"
				+ params.get("uid") + params.get("gid")).hashCode());
		JSONObject order = new JSONObject().put("order_id", orderId);
		if (prefix.equals("M")) {
			order.put("order_ext_m", params.get("gid") + "|" + params.get("order_no"));
			order.put("order_cch_data", new JSONObject().put("CooperatorOrderSerial", orderId)
					.put("ratio", "10").toString());
		}
		return ok(order);
	}

	private static JSONObject ok(JSONObject data) throws JSONException {
		return new JSONObject().put("code", 0).put("msg", "").put("data", data);
	}

	private static JSONObject error(int code, String msg) throws JSONException {
		return new JSONObject().put("code", code).put("msg", msg);
	}

	private static boolean isEmpty(String value) {
		return value == null || value.isEmpty() || value.equals("null");
	}

	private static Map<String, String> parseForm(String body) throws IOException {
		Map<String, String> params = new HashMap<String, String>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
						URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return params;
	}
}
