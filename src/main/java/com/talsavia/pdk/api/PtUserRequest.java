/*
 * Holds the fields of a user request, with version kept as a String, and builds the matching
 * key=value string.
 */
package com.talsavia.pdk.api;

class PtUserRequest {
	private String app;
	private String token;
	private String serial;
	private String version;
	private String sign;
	private String sign_type;
	
//sn=app=APP&serial=SERIAL&token=TOKEN&version=VERSION
	public static String getUserSignSn(String app, String serial, String token, String version) {
		StringBuffer sb = new StringBuffer();
		// Values are appended as given, so a null argument shows up as the text "null".
		sb.append("app=").append(app).append("&serial=").append(serial).append("&token=").append(token).append("&version=").append(version);
		return sb.toString();
	}

	/**
	 * token comes before serial here, while getUserSignSn takes serial before token, so the two
	 * calls need their arguments in different orders.
	 */
	public PtUserRequest(String app, String token, String serial, String version, String sign, String sign_type) {
		super();
		this.app = app;
		this.token = token;
		this.serial = serial;
		this.version = version;
		this.sign = sign;
		this.sign_type = sign_type;
	}

	public String getApp() {
		return app;
	}

	public String getToken() {
		return token;
	}

	public String getSerial() {
		return serial;
	}

	public String getVersion() {
		return version;
	}

	public String getSign() {
		return sign;
	}

	public String getSign_type() {
		return sign_type;
	}

}
