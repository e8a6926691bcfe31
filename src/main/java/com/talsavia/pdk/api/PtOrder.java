/*
 * Models a created payment order. getPurchaseFromJson reads the order JSON into a PtOrder, and
 * getOrderFromExtra splits a JSON array of payment options into PtOrderExtra items.
 * getPurchaseSignSn builds a key=value string from the order's fields. The class is Parcelable so
 * an order can pass between Android components, and CREATOR and writeToParcel must keep one shared
 * field order. Fields are set only in the constructor or when read from a parcel, and there are no
 * setters.
 */
package com.talsavia.pdk.api;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class PtOrder implements PtBaseModel, Parcelable {
	private static final String TAG = PtOrder.class.getSimpleName();
	public static final String KIND_ALIPAY = "alipay";
	public static final String KIND_WEIXIN = "weixin";
	public static final String KIND_YINGHUA = "yinghua";
	private String order;
	private int amount;
	private String currency;
	private String create_time;
	/**
	 * getPurchaseFromJson never fills this array, so orders parsed from JSON carry null here; only
	 * the constructor or a parcel can set it.
	 */
	private String[] pay_url;
	private String sign_type;
	private String sign;
	private String extra;

	/**
	 * Reads fields in the exact order writeToParcel writes them. The fifth string is extra, which
	 * is why the constructor takes extra before pay_url. Reordering either side silently shifts
	 * values into the wrong fields.
	 */
	public static Creator<PtOrder> CREATOR = new Creator<PtOrder>() {
		public PtOrder createFromParcel(Parcel source) {
			return new PtOrder(source.readString(), source.readInt(), source.readString(), source.readString(),
					source.readString(), source.createStringArray(), source.readString(), source.readString());
		}

		public PtOrder[] newArray(int size) {
			return new PtOrder[size];
		}
	};
	
	/**
	 * Returns the single shared CREATOR instance rather than a new one.
	 */
	protected static Creator<PtOrder> getCreator() {
		return CREATOR;
	}

	public String getOrder() {
		return order;
	}

	public int getAmount() {
		return amount;
	}
	
	public String getCurrency() {
		return currency;
	}

	public String getCreate_time() {
		return create_time;
	}
	
	/**
	 * Returns the stored array itself, so changing its elements changes this order too.
	 */
	protected String[] getPayUrl() {
		return pay_url;
	}
	
	public String getSignType() {
		return sign_type;
	}
	
	public String getExtra() {
		return extra;
	}
	
	public String getSign() {
		return sign;
	}

	/**
	 * Parameter order differs from field order: extra comes before pay_url, matching CREATOR's
	 * reads.
	 */
	protected PtOrder(String order, int amount, String currency, String create_time,
			String extra, String[] pay_url, String sign_type, String sign) {
			this.order = order;
			this.amount = amount;
			this.currency = currency;
			this.create_time = create_time;
			this.pay_url = pay_url;
			this.sign_type = sign_type;
			this.sign = sign;
			this.extra = extra;
	}
	
	/**
	 * Needs string keys order, currency, create_time, extra, sign_type and sign, plus an integer
	 * amount. Any missing or mistyped key prints a stack trace and returns null. No pay_url is
	 * read from the JSON.
	 */
	protected static PtOrder getPurchaseFromJson(String json) {
		
		PtOrder mpurchase = null;
		try {
			JSONObject jsobj = new JSONObject(json);
			// The plain cast makes a non-string order fail with ClassCastException, caught below,
			// instead of being converted to text.
			String order = (String) jsobj.get("order");
			int amount = jsobj.getInt("amount");
			String currency = jsobj.getString("currency");
			String create_time = jsobj.getString("create_time");
			String[] pay_url = null;
			final String extra = jsobj.getString("extra");
			String sign_type = jsobj.getString("sign_type");
			String sign = jsobj.getString("sign");
			
			mpurchase = new PtOrder(order, amount, currency, create_time, extra, pay_url, sign_type, sign);
		} catch (JSONException | ClassCastException e) {
			e.printStackTrace();
		} 
		return mpurchase;
	}

	/**
	 * Like the mobile variant, but each element must also hold a string "pay_url". The first
	 * element missing any of the three keys ends parsing silently and keeps the items before it.
	 * The result is never null.
	 */
	protected static List<PtOrderExtra> getOrderFromExtra(String json) {
		
		List<PtOrderExtra> orderExtraList = new ArrayList<PtOrderExtra>();
		try {
			JSONArray jsaray = new JSONArray(json);
			for(int i = 0; i < jsaray.length(); i++){
				JSONObject jsobj = (JSONObject) jsaray.get(i);
				String kind = (String) jsobj.get("kind");
				String pay_url = (String) jsobj.get("pay_url");
				String payInfo = (String) jsobj.get("payinfo");
				Debug.d("PtOrder kind:" + kind + " ,pay_url:" + pay_url + " ,payInfo:" + payInfo);
				PtOrderExtra ptOrderExtra = new PtOrderExtra();
				ptOrderExtra.setKind(kind);
				ptOrderExtra.setPayUrl(pay_url);
				ptOrderExtra.setPayInfo(payInfo);
				orderExtraList.add(ptOrderExtra);
			}

		} catch (Exception e) {
		}
		
		return orderExtraList;
	}
	
	/**
	 * Keys are in alphabetical order and joined with '&', e.g.
	 * amount=100&create_time=...&currency=CNY&extra=...&order=.... sign, sign_type and pay_url are
	 * left out.
	 */
	protected static String getPurchaseSignSn(PtOrder purchase) {
		String S = "amount=" + purchase.getAmount();
		String S1 = "&create_time=" + purchase.getCreate_time();
		String S2 = "&currency=" + purchase.getCurrency();
		String S3 = "&extra=" + purchase.getExtra();
		String S4 = "&order=" + purchase.getOrder();

		return S + S1 + S2 + S3 + S4;
	}
	
	
	/**
	 * 0 means the parcel written by writeToParcel holds no file descriptors.
	 */
	public int describeContents() {
		return 0;
	}

	/**
	 * Must mirror CREATOR.createFromParcel. A null pay_url written with writeStringArray is read
	 * back as null by createStringArray.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(order);
		dest.writeInt(amount);
		dest.writeString(currency);
		dest.writeString(create_time);
		dest.writeString(extra);
		dest.writeStringArray(pay_url);
		dest.writeString(sign_type);
		dest.writeString(sign);
	}
}
