package com.dataeye.core;

import android.text.TextUtils;
import android.util.Log;

/**
 * Stand-in for the analytics kit's log (outside code no registry serves): errors and warnings
 * always, the rest only in debug mode.
 */
public class Logger {

	private static final String TAG = "DataEye";
	public static boolean debugMode;

	public static void error(String message) {
		Log.e(TAG, message);
	}

	public static void warn(String message) {
		Log.w(TAG, message);
	}

	public static void info(String message) {
		if (debugMode) {
			Log.i(TAG, message);
		}
	}

	public static void info(String message, Throwable e) {
		if (debugMode) {
			Log.i(TAG, message, e);
		}
	}

	public static void log(String module, String api, String result, String detail) {
		info(module + "|" + api + "|" + result + "|" + detail);
	}

	public static void logEvent(Object... values) {
		info(TextUtils.join("|", values));
	}
}
