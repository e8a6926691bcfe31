/*
 * Models past purchases parsed from a JSON array, one object per order, and renders an order's
 * fields as key=value text. Unlike PtReceipt it has no status field, and its constructor takes
 * sign before sign_type.
 */
package com.talsavia.pdk.api;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PtUserOrder implements PtBaseModel {
	String product_id;
	String currency;
	int price;
	int count;
	long purchase_date;
	long generate_date;
	String uuid;
	String gamer_id;
	String sign_type;
	String sign;

	/**
	 * Leaves strings null and numbers 0; the fields are package-private, so same-package code can
	 * fill them directly.
	 */
	public PtUserOrder() {
		super();
	}

	public PtUserOrder(
			String product_id, 
			String currency, 
			int price,
			int count, 
			long purchase_date, 
			long generate_date, 
			String uuid, 
			String gamer_id, 
			String sign,
			String sign_type
			) {
		super();
		this.product_id = product_id;
		this.currency = currency;
		this.price = price;
		this.count = count;
		this.purchase_date = purchase_date;
		this.generate_date = generate_date;
		this.uuid = uuid;
		this.gamer_id = gamer_id;
		this.sign_type = sign_type;
		this.sign = sign;
		
    }
	
	/**
	 * Never returns null. Bad input text gives an empty list. A bad element keeps the orders
	 * parsed before it and drops that element and all after it.
	 */
	public static ArrayList<PtUserOrder> getPurchaseListFromJson(String json) {
		ArrayList<PtUserOrder> orders = new ArrayList<PtUserOrder>();
		try {
			JSONArray array = new JSONArray(json);
			int aryleth = array.length();
			for(int i = 0; i < aryleth; i++){
				// getJSONObject throws if the element is not an object, which ends the loop
				// through the catch below.
				JSONObject jsobj = array.getJSONObject(i);
				String product_id = jsobj.getString("product_id");
				String currency = jsobj.getString("currency");
				int price = jsobj.getInt("price");
				int count = jsobj.getInt("count");
				long purchase_date = jsobj.getLong("purchase_date");
				long generate_date = jsobj.getLong("generate_date");
				String uuid = jsobj.getString("uuid");
				String gamer_id = jsobj.getString("gamer_id");
				String sign = jsobj.getString("sign");
				String sign_type = jsobj.getString("sign_type");
				
				PtUserOrder userPurchase = new PtUserOrder(
						product_id, 
						currency, 
						price,
						count, 
						purchase_date, 
						generate_date, 
						uuid, 
						gamer_id, 
						sign, 
						sign_type);
				orders.add(userPurchase);
			}
			// The return inside try and the one after the catch hand back the same list object.
			return orders;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return orders;
	}

	protected static String getUserOrderSignSn(PtUserOrder purchase) {
//sn=count=COUNT&currency=CURRENCY&gamer_id=GAMERID&generate_date=GENERATEDATE&price=PRICE&product_id=PRODUCTID&purchase_date=PURCHASEDATE&uuid=UUID
		StringBuffer sb = new StringBuffer();
		// Same as PtReceipt.getPurchaseSignSn without the status pair, with keys in alphabetical
		// order: count 2, currency "CNY", gamer_id "g", generate_date 10, price 100, product_id
		// "p", purchase_date 20 and uuid "u" give
		// "count=2&currency=CNY&gamer_id=g&generate_date=10&price=100&product_id=p&purchase_date=20&uuid=u".
		sb.append("count=").append(purchase.getCount());
		sb.append("&currency=").append(purchase.getCurrency());
		sb.append("&gamer_id=").append(purchase.getGamerId());
		sb.append("&generate_date=").append(purchase.getGenerateDate());
		sb.append("&price=").append(purchase.getPrice());
		sb.append("&product_id=").append(purchase.getProductId());
		sb.append("&purchase_date=").append(purchase.getPurchaseDate());
		sb.append("&uuid=").append(purchase.getUuid());
		return sb.toString();
	}

	public String getProductId() {
		return product_id;
	}

	public String getCurrency() {
		return currency;
	}

	public int getPrice() {
		return price;
	}

	public int getCount() {
		return count;
	}

	public long getPurchaseDate() {
		return purchase_date;
	}

	public long getGenerateDate() {
		return generate_date;
	}

	public String getUuid() {
		return uuid;
	}

	public String getGamerId() {
		return gamer_id;
	}

	public String getSign() {
		return sign;
	}

	public String getSignType() {
		return sign_type;
	}
	
}
