/*
 * Holds the app, card order and signature for a charge-card payment status query, and builds
 * key=value text from the app and card order.
 */
package com.talsavia.pdk.api;

class PtYeepayChargecardPayStatusRequest {

//	sn=app=APP&card_order=CARDORDER
	protected static String getCreateSignSn(String app, String cardorder) {
		StringBuffer sb = new StringBuffer();
		// App "a" and card order "c9" give "app=a&card_order=c9".
		sb.append("app=").append(app);
		sb.append("&card_order=").append(cardorder);
		return sb.toString();
	}

	private String mApp;
	private String mCardOrder;
	private String mSign;
	private String mSignType;
	
	protected PtYeepayChargecardPayStatusRequest(String app, String cardorder, String sign, String signType) {
		super();
		mApp = app;
		mCardOrder = cardorder;
		mSign = sign;
		mSignType = signType;
	}

	public String getCardOrder() {
		return mCardOrder;
	}

	public String getSign() {
		return mSign;
	}

	public String getSign_type() {
		return mSignType;
	}

	/**
	 * Returns the app passed to the constructor.
	 */
	public String getSign_app() {
		return mApp;
	}
	
}
