/*
 * Carries the fields of an order-status query and builds its key=value string through a static
 * helper that reads none of those fields.
 */
package com.talsavia.pdk.api;

class PtOrderQueryRequest {
	
	private String app;
	private String order;
	private String version;
	private String serial;
	private String sign;
	private String sign_type;
	private String token;

	public PtOrderQueryRequest(String app, String order, String version, String serial,
			String sign, String sign_type, String token) {
		this.app = app;
		this.order = order;
		this.version = version;
		this.serial = serial;
		this.sign = sign;
		this.sign_type = sign_type;
		this.token = token;
	}
	
	/**
	 * Keys are in alphabetical order and sign and sign_type are left out; values are raw, and null
	 * becomes "null". For example, app "a", order "o", serial "s", token "k" and version "v" give
	 * app=a&order=o&serial=s&token=k&version=v.
	 */
	public static String getPurchaseQuerySignSn(String app, String order, String serial, String token, String version) {
		String S = "app=" + app;
		String S1 = "&order=" + order;
		String S2 = "&serial=" + serial;
		String S3 = "&token=" + token;
		String S4 = "&version=" + version;
		
		return S + S1 + S2 + S3 + S4;
	}

	public String getApp() {
		return app;
	}

	public String getOrder() {
		return order;
	}

	public String getVersion() {
		return version;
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

	public String getToken() {
		return token;
	}

}
