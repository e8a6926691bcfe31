/*
 * Holds the parameters of an order-creation request. getPurchaseCreateSignSn builds an ordered
 * key=value string from the same kinds of values. That method is static and reads no fields, so
 * the string and a stored request match only when the caller passes the same values to both.
 */
package com.talsavia.pdk.api;

class PtOrderCreatRequest {
	
	private String app;
	private String appendAttr;
	private String token;
	private String product;
	private int count;
	private String version;
	private String timestamp;
	private String serial;
	private String sign;
	private String sign_type;
	private String notify_url;
	private String source;
	private String channel;
	private String imei;
	
	
	/**
	 * Keys stay in alphabetical order. appendAttr, channel, imei and notify_url are left out
	 * entirely when null. The other values are always included, and a null one is written as
	 * "null". Example with only the required values:
	 * app=a&count=1&product=p&serial=s&source=x&timestamp=t&token=k&version=v.
	 */
	protected static String getPurchaseCreateSignSn(String app, String appendAttr, int count, String notifyUrl,
			String channel, String imei, String product, String serial, String source, String timestamp, String token, String version) {

		// The optional keys are inserted between the required ones so the whole string stays in
		// alphabetical key order.
		StringBuilder strBuilder = new StringBuilder();
		strBuilder.append("app="+app);
		if (appendAttr != null) {
			strBuilder.append("&appendAttr="+appendAttr);
			
		}
		if (channel != null) {
			strBuilder.append("&channel="+channel);
			
		}
		// count is an int, so it is always written, even as 0.
		strBuilder.append("&count="+count);
		if (imei != null) {
			strBuilder.append("&imei="+imei);
			
		}
		if (notifyUrl != null) {
			strBuilder.append("&notify_url="+notifyUrl);
			
		}
		strBuilder.append("&product="+product);
		strBuilder.append("&serial="+serial);
		strBuilder.append("&source="+source);
		strBuilder.append("&timestamp="+timestamp);
		strBuilder.append("&token="+token);
		strBuilder.append("&version="+version);
		
		return strBuilder.toString();
	}
	
	/**
	 * Argument order here differs from getPurchaseCreateSignSn: token, product and count come
	 * first, then notifyUrl, channel, imei, version, timestamp and serial. Most arguments are
	 * Strings, so passing them in the other method's order compiles but stores values in the wrong
	 * fields. The source value used in the string has no parameter here.
	 */
	protected PtOrderCreatRequest(String app, String appendAttr, String token, String product, int count,
			String notifyUrl, String channel, String imei, String version, String timestamp, String serial,
			String sign, String sign_type) {
		this.app = app;
		this.appendAttr = appendAttr;
		this.token = token;
		this.product = product;
		this.count = count;
		this.notify_url = notifyUrl;
		this.channel = channel;
		this.imei = imei;
		this.version = version;
		this.timestamp = timestamp;
		this.serial = serial;
		this.sign = sign;
		this.sign_type = sign_type;
	}
	
	public String getApp() {
		return app;
	}

	public String getAppendAttr() {
		return appendAttr;
	}

	public String getToken() {
		return token;
	}

	public String getProduct() {
		return product;
	}

	public int getCount() {
		return count;
	}

	public String getVersion() {
		return version;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public String getSerial() {
		return serial;
	}

	public String getSign() {
		return sign;
	}

	public String getSign_type() {
		return sign_type;
	}
	
	public String getNotifyUrl() {
		return notify_url;
	}
	
	public String getChannel() {
		return channel;
	}
	
	public String getImei() {
		return imei;
	}
}
