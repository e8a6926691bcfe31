/*
 * Gathers device details as string pairs: each setter puts its value under one fixed key in
 * params, and whoever sends the request reads that map.
 */
package ly.count.android.api;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 向设备号服务器申请设备号时上传的设备信息（表单参数）
 */
public class UniqueUserModel {
	/**
	 * LinkedHashMap keeps keys in the order the setters were first called; calling a setter again
	 * replaces the value in place, and null values are stored as given.
	 */
	final Map<String, String> params = new LinkedHashMap<String, String>();

	public void setAppKey(String appKey) {
		params.put("app_key", appKey);
	}

	public void setImei(String imei) {
		params.put("imei", imei);
	}

	public void setMac(String mac) {
		params.put("mac", mac);
	}

	public void setOs(String os) {
		params.put("os", os);
	}

	public void setuDid(String uDid) {
		params.put("udid", uDid);
	}

	public void setModel(String model) {
		params.put("model", model);
	}

	public void setSource(String source) {
		params.put("source", source);
	}

	public void setChannel(String channel) {
		params.put("channel", channel);
	}

	public void setDensity(String density) {
		params.put("density", density);
	}

	public void setResolution(String resolution) {
		params.put("resolution", resolution);
	}
}
