/*
 * Wraps Log.i behind one global switch: setDEBUG sets DEBUG, and both debug overloads log only
 * while it is true, using TAG when no prefix is given.
 */
package ly.count.android.api;

import android.util.Log;

/**
 * 
 *
 *Debug模式设置或关掉debug模式
 * 
 */
public class CountlyDebug {
	public static boolean DEBUG = false;
	
	
	/**
	 * 设置debug模式
	 * @param enable  默认为false
	 * 当enable为true表示输出日志
	 * enable为false的时候不输出日志
	 */
	public static void setDEBUG(boolean enable) {
		DEBUG = enable;
	}
	
	public static final String TAG = "unique_id";
	
	public static void debug(String msg) {
		debug(null, msg);
	}
	
	
	public static void debug(String prefix, String msg) {
		if (DEBUG) {
			if (prefix != null)
				Log.i(prefix, msg);
			else
				Log.i(TAG, msg);
		}
	}
}
