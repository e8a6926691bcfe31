/*
 * Writes debug lines to the Android log, under the kit's PtPdk tag or under a tag the caller
 * gives.
 */
package com.talsavia.pdk.api;

import android.util.Log;

/**
 * The kit's debug log.
 */
class Debug {
	private static final String TAG = "PtPdk";

	public static void d(String msg) {
		Log.d(TAG, msg);
	}

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}
}
