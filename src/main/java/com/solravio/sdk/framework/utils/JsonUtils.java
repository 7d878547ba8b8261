/*
 * Null-safe lookup of a nested JSON object that returns null instead of throwing.
 */
package com.solravio.sdk.framework.utils;

import org.json.JSONObject;

public class JsonUtils {
	/**
	 * 取子对象，不存在或不是对象时返回null
	 */
	public static JSONObject getJSONObject(JSONObject object, String key) {
		return object == null ? null : object.optJSONObject(key);
	}
}
