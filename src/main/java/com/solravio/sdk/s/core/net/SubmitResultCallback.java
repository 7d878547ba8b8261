/*
 * An HTTP callback that only prints its tag plus a fixed failure or success text to standard
 * output.
 */
package com.solravio.sdk.s.core.net;

import com.solravio.sdk.framework.http.HttpCallBack;

// Http请求结果回调
class SubmitResultCallback implements HttpCallBack {
	// 输出时的前缀
	private final String tag;
	final SubmitHost host;
	
	SubmitResultCallback(final SubmitHost host, final String tag) {
		this.host = host;
		this.tag = tag;
	}
	
	@Override
	public void onFail(int code, String message) {
		System.out.println(tag + "提交失败");
	}
	
	@Override
	public void onSuccess(String data) {
		System.out.println(tag + "提交成功");
	}
}
