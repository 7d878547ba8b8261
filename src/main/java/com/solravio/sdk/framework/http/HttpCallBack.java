/*
 * Callback for HttpUtils.post that receives the response body on success, or a status code and a
 * message on failure.
 */
package com.solravio.sdk.framework.http;

/**
 * 网络请求结果回调，在主线程回调
 */
public interface HttpCallBack {
	void onSuccess(String result);

	void onFail(int code, String message);
}
