/*
 * Posts one log record: a copy of data plus log_type, sent to the run-log URL, with the reply
 * handled by SubmitResultCallback.
 */
package com.solravio.sdk.s.core.net;

import com.solravio.sdk.framework.http.HttpUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 向SDK数据日志提交信息（角色信息、渠道登录）
 */
public class SubmitHost {

	public void submit(String logType, Map<String, String> data) {
		// Copying keeps log_type out of the caller's map. A log_type already in data is
		// overwritten.
		HashMap<String, String> params = new HashMap<String, String>(data);
		params.put("log_type", logType);
		HttpUtils.post(ServerUrls.runLogUrl, params, new SubmitResultCallback(this, logType));
	}
}
