/*
 * Ensures an OpenUDID value is stored in this app's preferences.
 */
package ly.count.android.api;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * OpenUDID：第一次同步时生成并保存在应用的SharedPreferences里，之后保持不变
 */
public class OpenUDID_manager {
	private static final String PREFS_NAME = "openudid_prefs";
	private static final String PREF_KEY = "openudid";

	public static void sync(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		// Written only when absent, so once a value is stored later syncs leave it unchanged.
		if (preferences.getString(PREF_KEY, null) == null)
			preferences.edit().putString(PREF_KEY, CountlyDeviceUtil.getUDID(context)).commit();
	}
}
