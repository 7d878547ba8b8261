/*
 * Static wrappers that write debug and info lines to the Android log under one fixed tag.
 */
package com.solravio.sdk.s.core.utils;

import android.util.Log;

public class SdkLogger {
	private static final String TAG = "SolravioSdk";

	public static void debug(String message) {
		Log.d(TAG, message);
	}

	public static void info(String message) {
		Log.i(TAG, message);
	}
}
