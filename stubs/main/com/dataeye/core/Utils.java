package com.dataeye.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Stand-in for the analytics kit's helpers (outside code no registry serves): the clock in seconds,
 * whether the device is online, and the clean-up of texts (CommonUtil's).
 */
public class Utils {

	public static long currentTimeSeconds() {
		return System.currentTimeMillis() / 1000;
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
		return network != null && network.isConnected();
	}

	public static String sanitize(String text) {
		return CommonUtil.formatText(text);
	}
}
