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
		PtDamaiOrder damaiOrder = null;
		try {
			JSONObject jsobj = new JSONObject(json);
			String str_cash_amt;
			String str_charging_name;// 计费名称
			String str_charging_duation;// 计费时长
			String str_partner_id; // 合作商ID
			String str_append_attr; // 透传参数
			String str_token;// token

			String chargingDuration = (String) jsobj.get("chargingDuration");
			String productName = "";
			productName = jsobj.getString("productName");

			String token = jsobj.getString("token");
			String appendAttr = jsobj.getString("appendAttr");
			String partnerId = jsobj.getString("partnerId");
			String chargingName = jsobj.getString("chargingName");
			String cashAmt = jsobj.getString("cashAmt");

			str_charging_duation = chargingDuration;
			str_cash_amt = cashAmt;
			str_charging_name = chargingName;
			str_partner_id = partnerId;
			str_append_attr = appendAttr;
			str_token = token;

			damaiOrder = new PtDamaiOrder(productName, str_cash_amt, str_charging_name, str_charging_duation,
					str_partner_id, str_append_attr, str_token);

		} catch (JSONException | ClassCastException e) {
			e.printStackTrace();
		}
		return damaiOrder;
	}

}
