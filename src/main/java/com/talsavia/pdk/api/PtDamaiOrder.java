/*
 * Immutable holder for seven order strings that is filled from JSON by getOrderFromJson. That
 * method reads each field by key and passes them to the constructor. It returns null when the JSON
 * is malformed, a key is missing, or chargingDuration is not a string, so callers must check for
 * null.
 */
package com.talsavia.pdk.api;

import org.json.JSONException;
import org.json.JSONObject;

class PtDamaiOrder {

	private String productName;
	private String cashAmt;
	private String chargingName;
	private String chargingDuration;
	private String partnerId;
	private String appendAttr;
	private String token;

	/**
	 * @return the productName
	 */
	public String getProductName() {
		return productName;
	}

	/**
	 * @return the cashAmt
	 */
	public String getCashAmt() {
		return cashAmt;
	}

	/**
	 * @return the chargingName
	 */
	public String getChargingName() {
		return chargingName;
	}

	/**
	 * @return the chargingDuration
	 */
	public String getChargingDuration() {
		return chargingDuration;
	}

	/**
	 * @return the partnerId
	 */
	public String getPartnerId() {
		return partnerId;
	}

	/**
	 * @return the appendAttr
	 */
	public String getAppendAttr() {
		return appendAttr;
	}

	/**
	 * @return the token
	 */
	public String getToken() {
		return token;
	}

	/**
	 * Stores the values as given, with no checks. Being protected, it is reachable only from this
	 * package or a subclass.
	 */
	protected PtDamaiOrder(String productName, String cashAmt, String chargingName, String chargingDuration,
			String partnerId, String appendAttr, String token) {
		super();
		this.productName = productName;
		this.cashAmt = cashAmt;
		this.chargingName = chargingName;
		this.chargingDuration = chargingDuration;
		this.partnerId = partnerId;
		this.appendAttr = appendAttr;
		this.token = token;
	}

	/**
	 * 从json字符串中解析出DamaiOrder
	 */
	@SuppressWarnings("null")
	protected static PtDamaiOrder getOrderFromJson(String json) {
		// Stays null unless every read below succeeds, so no partly filled order is ever returned.
		PtDamaiOrder damaiOrder = null;
		try {
			JSONObject jsobj = new JSONObject(json);
			// Read with get and a cast, so a non-string value throws ClassCastException; the catch
			// below handles that too.
			String chargingDuration = (String) jsobj.get("chargingDuration");
			String productName = jsobj.getString("productName");

			String token = jsobj.getString("token");
			String appendAttr = jsobj.getString("appendAttr");
			String partnerId = jsobj.getString("partnerId");
			String chargingName = jsobj.getString("chargingName");
			String cashAmt = jsobj.getString("cashAmt");

			damaiOrder = new PtDamaiOrder(productName, cashAmt, chargingName, chargingDuration,
					partnerId, appendAttr, token);

		} catch (JSONException | ClassCastException e) {
			e.printStackTrace();
		}
		return damaiOrder;
	}

}
