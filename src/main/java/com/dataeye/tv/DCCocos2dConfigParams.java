package com.dataeye.tv;

/**
 * A static pass-through to DCConfigParams for the Cocos2d bridge. The getters return whatever
 * DCConfigParams.update() last downloaded, or the default.
 */
public class DCCocos2dConfigParams {

	/**
	 * 获取服务器下发boolean类型的参数值</br>
	 * <p>
	 * <b>该方法依赖于{@link com.dataeye.tv.DCConfigParams#update()}下载到SDK端的数据。</b>
	 * </p>
	 * 
	 * @param key
	 *            与服务器下发参数设置的key对应
	 * @param defaultValue
	 *            本地默认值
	 * @return Boolean类型的参数值
	 */
	public static boolean getParameterBoolean(String key, boolean defaultValue) {
		return DCConfigParams.getParameterBoolean(key, defaultValue);
	}

	/**
	 * 获取服务器下发int类型的参数值</br>
	 * <p>
	 * <b>该方法依赖于{@link com.dataeye.tv.DCConfigParams#update()}下载到SDK端的数据。</b>
	 * </p>
	 * 
	 * @param key
	 *            与服务器下发参数设置的key对应
	 * @param defaultValue
	 *            本地默认值
	 * @return int类型的参数值
	 */
	public static int getParameterInt(String key, int defaultValue) {
		return DCConfigParams.getParameterInt(key, defaultValue);
	}

	/**
	 * 获取服务器下发long类型的参数值</br>
	 * <p>
	 * <b>该方法依赖于{@link com.dataeye.tv.DCConfigParams#update()}下载到SDK端的数据。</b>
	 * </p>
	 * 
	 * @param key
	 *            与服务器下发参数设置的key对应
	 * @param defaultValue
	 *            本地默认值
	 * @return long类型的参数值
	 */
	public static long getParameterLong(String key, long defaultValue) {
		return DCConfigParams.getParameterLong(key, defaultValue);
	}

	/**
	 * 获取服务器下发String类型的参数值</br>
	 * <p>
	 * <b>该方法依赖于{@link com.dataeye.tv.DCConfigParams#update()}下载到SDK端的数据。</b>
	 * </p>
	 * 
	 * @param key
	 *            与服务器下发参数设置的key对应
	 * @param defaultValue
	 *            本地默认值
	 * @return String类型的参数值
	 */
	public static String getParameterString(String key, String defaultValue) {
		return DCConfigParams.getParameterString(key, defaultValue);
	}

	/**
	 * <p>
	 * <b>设置更新监听并请求更新在线参数。</b>
	 * </p>
	 */
	public static void update() {
		// The listener is installed before update() so that update's completion reaches it.
		DCConfigParams.setConfigParamsUpdateListener(new Cocos2dConfigUpdater());
		DCConfigParams.update();
	}

	/**
	 * This is implemented in native code. Calling it before the library defining it is loaded
	 * throws UnsatisfiedLinkError.
	 */
	public static native void updateComplete();
}
