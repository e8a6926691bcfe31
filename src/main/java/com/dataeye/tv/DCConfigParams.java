package com.dataeye.tv;

import android.os.Handler;
import android.os.Looper;

import com.dataeye.core.Logger;
import com.dataeye.core.SdkCore;

import org.json.JSONObject;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Online parameters: update() fetches them from the server and keeps them; the getters give the
 * kept value of a key, or the default when the key is absent or does not parse.
 */
public class DCConfigParams {

	private static final Map<String, String> params = new ConcurrentHashMap<String, String>();
	private static ConfigParamsUpdateListener listener;

	public static boolean getParameterBoolean(String key, boolean defaultValue) {
		String value = params.get(key);
		return value == null ? defaultValue : Boolean.parseBoolean(value);
	}

	public static int getParameterInt(String key, int defaultValue) {
		try {
			return Integer.parseInt(params.get(key));
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	public static long getParameterLong(String key, long defaultValue) {
		try {
			return Long.parseLong(params.get(key));
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	public static String getParameterString(String key, String defaultValue) {
		String value = params.get(key);
		return value == null ? defaultValue : value;
	}

	public static void setConfigParamsUpdateListener(ConfigParamsUpdateListener updateListener) {
		listener = updateListener;
	}

	/**
	 * Fetches the online parameters off the main thread, keeps them, then calls the listener on
	 * the main thread.
	 */
	public static void update() {
		new Thread("DataEye config") {
			@Override
			public void run() {
				try {
					String answer = SdkCore.fetchConfigParams();
					if (answer != null) {
						JSONObject json = new JSONObject(answer);
						for (Iterator<String> keys = json.keys(); keys.hasNext();) {
							String key = keys.next();
							params.put(key, json.getString(key));
						}
					}
				} catch (Exception e) {
					Logger.info("DataEye online config update fail : " + e, e);
				}
				final ConfigParamsUpdateListener updateListener = listener;
				if (updateListener != null) {
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							updateListener.callback();
						}
					});
				}
			}
		}.start();
	}
}
