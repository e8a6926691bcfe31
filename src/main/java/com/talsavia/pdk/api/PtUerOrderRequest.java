/*
 * Holds the fields of a user order request and builds a key=value string from app, serial, token
 * and version.
 */
package com.talsavia.pdk.api;

class PtUerOrderRequest {
	int version;
	String app;
	String products;
	String serial;
	String token;
	String sign;
	String sign_type;
	
	/**
	 * products is not among the parameters and nothing here sets it, so getProducts returns null
	 * for instances made this way.
	 */
	public PtUerOrderRequest(String app, String serial, String token, int version, String sign, String sign_type) {
		super();
		this.version = version;
		this.app = app;
		this.serial = serial;
		this.token = token;
		this.sign = sign;
		this.sign_type = sign_type;
	}
	
	public int getVersion() {
		return version;
	}

	public String getProducts() {
		return products;
	}

	public String getApp() {
		return app;
	}

	public String getSerial() {
		return serial;
	}

	public String getToken() {
		return token;
	}

	public String getSign() {
		return sign;
	}

	public String getSign_type() {
		return sign_type;
	}
	
//sn=app=APP&serial=SERIAL&token=TOKEN&version=VERSION
	public static String getSignSn(String app, String serial, String token, int version) {
		// Same layout as PtUserRequest.getUserSignSn but with an int version: app "a", serial "s",
		// token "t" and version 2 give "app=a&serial=s&token=t&version=2".
		StringBuffer sb = new StringBuffer();
		sb.append("app=").append(app).append("&serial=").append(serial).append("&token=").append(token).append("&version=").append(version);
		return sb.toString();
	}

}
