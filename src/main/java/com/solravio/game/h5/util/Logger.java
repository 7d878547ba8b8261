/*
 * Writes to logcat under one fixed tag, but only while the shared static enabled flag is true, and
 * callers can change that flag at runtime; log is an alias for debug.
 */
package com.solravio.game.h5.util;

import android.util.Log;

/**
 * 游戏日志，enabled为true时输出
 */
public class Logger {
	private static final String TAG = "SolravioH5";
	public static boolean enabled = false;

	public static void info(String msg) {
		if (enabled) Log.i(TAG, msg);
	}

	public static void debug(String msg) {
		if (enabled) Log.d(TAG, msg);
	}

	public static void log(String msg) {
		debug(msg);
	}
}
