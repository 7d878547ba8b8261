/*
 * Stores SDK strings and booleans in one private preferences file. The protected static accessors
 * serve subclasses and this package, and each write commits synchronously before returning.
 */
package com.solravio.sdk.framework.model.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK配置的本地存储
 */
public class PreferenceStore {
	private static final String PREFS_NAME = "solravio_sdk_prefs";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	protected static void setStringData(Context context, String key, String value) {
		prefs(context).edit().putString(key, value).commit();
	}

	protected static String getStringData(Context context, String key, String defValue) {
		return prefs(context).getString(key, defValue);
	}

	protected static void setBooleanData(Context context, String key, boolean value) {
		prefs(context).edit().putBoolean(key, value).commit();
	}

	protected static boolean getBooleanData(Context context, String key, boolean defValue) {
		return prefs(context).getBoolean(key, defValue);
	}
}
