/*
 * Holds the fields of a product request, and its static builder joins the same values into one
 * key=value string.
 */
package com.talsavia.pdk.api;

class PtProductRequest {
	int version;
	String app;
	String products;
	String serial;
	String sign;
	String sign_type;
	String token;
	
//	sn=app=appid&product=ID1,ID2,...,ID99&serial=SERIAL&token=TOKEN&version=VERSION
	public static String getSignSn(String app, String products, String serial, String token, int version) {
		// Keys come in alphabetical order and values are appended as given: app "a", products
		// "ID1,ID2", serial "s", token "t" and version 3 yield
		// "app=a&product=ID1,ID2&serial=s&token=t&version=3".
		StringBuffer sb = new StringBuffer();
		sb.append("app=").append(app).append("&product=").append(products).append("&serial=").append(serial).append("&token=").append(token).append("&version=").append(version);
		return sb.toString();
	}
	
	/**
	 * Parameter order differs from field order: version comes fourth and token comes last.
	 */
	public PtProductRequest(String app, String products, String serial, int version, String sign, String sign_type, String token) {
		super();
		this.version = version;
		this.app = app;
		this.products = products;
		this.serial = serial;
		this.sign = sign;
		this.sign_type = sign_type;
		this.token = token;
	}

	public int getVersion() {
		return version;
	}

	public String getToken() {
		return token;
	}

	public String getApp() {
		return app;
	}

	public String getProducts() {
		return products;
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
}
