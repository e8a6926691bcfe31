/*
 * Mutable holder of order strings with plain getters and setters. getOrderFromJson fills only
 * seven of its fields from a JSON object. alipayUserAmount, notifyUrl and platformId are never
 * read from JSON and stay null unless set afterwards. Malformed JSON or a missing key makes it
 * return null instead of a partly filled object. A non-string "action" throws ClassCastException,
 * which the method does not catch, so it reaches the caller.
 */
package com.talsavia.pdk.api;

import org.json.JSONException;
import org.json.JSONObject;

class PtHisenseOrderData {

	private String action;
	private String appName;
	private String packageName;
	private String paymentMD5Key;
	private String goodsName;
	private String goodsPrice;
	private String tradeNum;

	
	
	

		public String getAction() {
		return action;
	}
		
		
	public void setAction(String action) {
		this.action = action;
	}



   public String getAppName() {
		return appName;
	}

	
	
	public void setAppName(String appName) {
		this.appName = appName;
	}



	public String getPackageName() {
		return packageName;
	}



	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	
	
	public String getPaymentMD5Key() {
		return paymentMD5Key;
	}



	public void setPaymentMD5Key(String paymentMD5Key) {
		this.paymentMD5Key = paymentMD5Key;
	}



	public String getTradeNum() {
		return tradeNum;
	}



	public void setTradeNum(String tradeNum) {
		this.tradeNum = tradeNum;
	}



	
	
	
	public String getGoodsPrice() {
		return goodsPrice;
	}



	public void setGoodsPrice(String goodsPrice) {
		this.goodsPrice = goodsPrice;
	}



	public String getGoodsName() {
		return goodsName;
	}



	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}



	public String getAlipayUserAmount() {
		return alipayUserAmount;
	}



	public void setAlipayUserAmount(String alipayUserAmount) {
		this.alipayUserAmount = alipayUserAmount;
	}



	public String getNotifyUrl() {
		return notifyUrl;
	}



	public void setNotifyUrl(String notifyUrl) {
		this.notifyUrl = notifyUrl;
	}



	public String getPlatformId() {
		return platformId;
	}



	public void setPlatformId(String platformId) {
		this.platformId = platformId;
	}



	/**
	 * These three fields are set only through their setters; getOrderFromJson leaves them null.
	 */
	private String alipayUserAmount;
	private String notifyUrl;
	private String platformId;
	
	


	

	

	
	/**
	 * 从json字符串中解析出HisenseOrder
	 */
	@SuppressWarnings("null")
	protected static PtHisenseOrderData getOrderFromJson(String json) {
		// Created before parsing but replaced with null if any JSON read fails.
		PtHisenseOrderData hisenseOrderData=new PtHisenseOrderData();
		try {
			JSONObject jsobj = new JSONObject(json);
			String action;
			String appName;
			String packageName;
			String paymentMD5Key;
			String goodsName;
			String goodsPrice;
			String tradeNum;
			// Uses get with a cast, unlike the getString calls below, so a non-string value throws
			// ClassCastException.
			action = (String) jsobj.get("action");
			appName= jsobj.getString("appName");
			packageName = jsobj.getString("packageName");
			paymentMD5Key = jsobj.getString("paymentMD5Key");
			goodsName = jsobj.getString("goodsName");
			goodsPrice = jsobj.getString("goodsPrice");
			tradeNum = jsobj.getString("tradeNum");
			
			
			// The setters run only after all seven reads succeed, so a failed read leaves nothing
			// half-set on an object that is returned.
			hisenseOrderData.setAction(action);
			hisenseOrderData.setAppName(appName);
			hisenseOrderData.setPackageName(packageName);
			hisenseOrderData.setPaymentMD5Key(paymentMD5Key);
			hisenseOrderData.setGoodsName(goodsName);
			hisenseOrderData.setGoodsPrice(goodsPrice);
			hisenseOrderData.setTradeNum(tradeNum);

		} catch (JSONException e) {
			e.printStackTrace();
			hisenseOrderData = null;
		}
		return hisenseOrderData;
	}

	
	
}
