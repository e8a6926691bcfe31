/*
 * Parses a mobile order from a JSON object into a PtMobileOrder and parses a JSON array of payment
 * options into PtOrderExtra items. It also builds a key=value string from an order's fields.
 * getOrderFromJson sets every field once through the constructor, and the class has no setters.
 * getPurchaseSignSn reads those fields back through the getters, so it shares the JSON key names
 * except sign and sign_type. The class holds no shared state between calls.
 */
package com.talsavia.pdk.api;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class PtMobileOrder {
	private static final String TAG = PtMobileOrder.class.getSimpleName();
	/**
	 * Read in getOrderFromJson with a plain cast, so the JSON value must already be a string.
	 */
	private String mOrder;
	private String mProductName;
	/**
	 * Kept as a string, unlike the three amount fields, which are read with getInt.
	 */
	private String mCount;
	private int mAmountOriginal;
	private int mAmountCurrent;
	private int mDiscount;
	private String mCurrency;
	private String mCreateTime;
	private String mExtra;
	private String mWords;
	/**
	 * sign and sign_type are stored for callers but are not part of the string getPurchaseSignSn
	 * builds.
	 */
	private String mSign;
	private String mSignType;
	
	public String getOrder() {
		return mOrder;
	}

	public String getProductName() {
		return mProductName;
	}

	public String getCount() {
		return mCount;
	}

	public int getAmountOriginal() {
		return mAmountOriginal;
	}

	public int getAmountCurrent() {
		return mAmountCurrent;
	}

	public int getDiscount() {
		return mDiscount;
	}

	public String getCurrency() {
		return mCurrency;
	}

	public String getCreateTime() {
		return mCreateTime;
	}

	public String getExtra() {
		return mExtra;
	}

	public String getWords() {
		return mWords;
	}

	public String getSign() {
		return mSign;
	}

	public String getSignType() {
		return mSignType;
	}

	/**
	 * Stores every argument as given, without checks, so null strings or negative amounts pass
	 * through unchanged.
	 */
	protected PtMobileOrder(String order, String productName, String count, int amountOriginal, int amountCurrent,
			int discount, String currency, String createTime, String extra, String words, String sign, String signType) {
		this.mOrder = order;
		this.mProductName = productName;
		this.mCount = count;
		this.mAmountOriginal = amountOriginal;
		this.mAmountCurrent = amountCurrent;
		this.mDiscount = discount;
		this.mCurrency = currency;
		this.mCreateTime = createTime;
		this.mExtra = extra;
		this.mWords = words;
		this.mSign = sign;
		this.mSignType = signType;
	}
	
	/**
	 * Every key is required. A missing key or a wrong type throws JSONException (a non-string order
	 * ClassCastException), which is printed and gives null, so callers must check for null.
	 */
	protected static PtMobileOrder getOrderFromJson(String json) {
		
		PtMobileOrder mobileOrder = null;
		try {
			JSONObject jsobj = new JSONObject(json);
			// getString would turn a numeric order into text, but the cast rejects anything that
			// is not a JSON string.
			String order = (String) jsobj.get("order");
			String productName = jsobj.getString("productname");
			String count = jsobj.getString("count");
			int amountOriginal = jsobj.getInt("amount_original");
			int amountCurrent = jsobj.getInt("amount_current");
			int discount = jsobj.getInt("discount");
			String currency = jsobj.getString("currency");
			String createTime = jsobj.getString("create_time");
			String extra = jsobj.getString("extra");
			String words = jsobj.getString("words");
			String sign = jsobj.getString("sign");
			String signType = jsobj.getString("sign_type");

			// Reached only after all twelve reads succeed, so a partly read order is never built.
			mobileOrder = new PtMobileOrder(order, productName, count, amountOriginal, 
					amountCurrent, discount, currency, createTime, extra, words, sign, signType);
		} catch (JSONException | ClassCastException e) {
			e.printStackTrace();
		} 
		return mobileOrder;
	}

	/**
	 * Each array element must be an object holding string values under "kind" and "payinfo". Each
	 * element becomes one PtOrderExtra, in array order. Any exception ends the loop without a
	 * trace, and the list keeps the items added before it. An empty result can therefore mean an
	 * empty array, invalid JSON or a bad first element. The method never returns null.
	 */
	protected static List<PtOrderExtra> getOrderFromExtra(String json) {
		
		List<PtOrderExtra> orderExtraList = new ArrayList<PtOrderExtra>();
		try {
			JSONArray jsaray = new JSONArray(json);
			for(int i = 0; i < jsaray.length(); i++){
				// An element that is not a JSON object throws ClassCastException here, which the
				// catch-all below absorbs.
				JSONObject jsobj = (JSONObject) jsaray.get(i);
				String kind = (String) jsobj.get("kind");
				String payInfo = (String) jsobj.get("payinfo");
				Debug.d("PtMobileOrder kind:" + kind + " ,payInfo:" + payInfo);
				PtOrderExtra ptOrderExtra = new PtOrderExtra();
				ptOrderExtra.setKind(kind);
				ptOrderExtra.setPayInfo(payInfo);
				orderExtraList.add(ptOrderExtra);
			}

		} catch (Exception e) {
		}
		
		return orderExtraList;
	}

	/**
	 * Keys are joined with '&' in alphabetical order, and sign and sign_type are left out. For
	 * example, amount_current 90, amount_original 100, count "1" and discount 10 give
	 * amount_current=90&amount_original=100&count=1&create_time=...&discount=10&...&words=....
	 * Values are inserted raw, without URL encoding, and a null string field appears as "null".
	 */
	protected static String getPurchaseSignSn(PtMobileOrder purchase) {
		String S = "amount_current=" + purchase.getAmountCurrent();
		String S1 = "&amount_original=" + purchase.getAmountOriginal();
		String S2 = "&count=" + purchase.getCount();
		String S3 = "&create_time=" + purchase.getCreateTime();
		String S4 = "&currency=" + purchase.getCurrency();
		String S5 = "&discount=" + purchase.getDiscount();
		String S6 = "&extra=" + purchase.getExtra();
		String S7 = "&order=" + purchase.getOrder();
		String S8 = "&productname=" + purchase.getProductName();
		String S9 = "&words=" + purchase.getWords();

		return S + S1 + S2 + S3 + S4 + S5 + S6 + S7 + S8 + S9;
	}
}
