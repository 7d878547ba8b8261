/*
 * Static helpers for the two M-server requests. Each starts from the same public parameters, the
 * app id plus gid, pid and mid from the MayaMsdk singleton, and posts through HttpUtils to a path
 * under mServerUrl.
 */
package com.solravio.sdk.m.http;

import android.app.ProgressDialog;
import android.content.Context;

import com.solravio.sdk.framework.http.HttpCallBack;
import com.solravio.sdk.framework.http.HttpUtils;
import com.solravio.sdk.m.MayaMsdk;

import java.util.HashMap;

/**
 * M服务器请求：渠道登录校验、创建订单
 */
public class MReqPublic {
	/** M服务器地址 */
	public static String mServerUrl = "http://msdk.sdk-platform.example/api/";

	/**
	 * 渠道登录数据提交M服务器校验，返回M帐号和token
	 * @param showLoading 是否显示加载框
	 */
	public static void mLogin(Context context, String json, final HttpCallBack callBack,
			boolean showLoading) {
		HashMap<String, String> params = publicParams(context);
		// The login JSON goes as a single "data" field next to the public parameters.
		params.put("data", json);
		// When shown, the dialog is dismissed in both branches before the caller's callback runs.
		final ProgressDialog loading = showLoading ? ProgressDialog.show(context, null, "登录中...") : null;
		HttpUtils.post(mServerUrl + "login/check", params, new HttpCallBack() {
			@Override
			public void onSuccess(String result) {
				if (loading != null) loading.dismiss();
				callBack.onSuccess(result);
			}

			@Override
			public void onFail(int code, String message) {
				if (loading != null) loading.dismiss();
				callBack.onFail(code, message);
			}
		});
	}

	/**
	 * 创建M订单，返回订单号、order_ext_m和渠道订单数据order_cch_data
	 */
	public static void mCreateOrder(Context context, HashMap<String, String> info,
			HttpCallBack callBack) {
		HashMap<String, String> params = publicParams(context);
		// putAll runs after the public parameters, so any same-named key in info wins. For
		// example, an info "gid" replaces the config gid.
		params.putAll(info);
		HttpUtils.post(mServerUrl + "order/create", params, callBack);
	}

	/**
	 * MayaMsdk must already hold its config, because the gid, pid and mid getters read it.
	 */
	private static HashMap<String, String> publicParams(Context context) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("app_id", MayaMsdk.getInstance().getAppId());
		params.put("gid", MayaMsdk.getInstance().getMayaGid(context));
		params.put("pid", MayaMsdk.getInstance().getMayaPid(context));
		params.put("mid", MayaMsdk.getInstance().getMayaMid(context));
		return params;
	}
}
