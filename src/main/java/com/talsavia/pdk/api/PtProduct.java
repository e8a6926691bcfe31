/*
 * Describes a purchasable product. getProductListFromJson builds products from a JSON array, and
 * the class is Parcelable so products can pass between Android components. getSignsn builds an
 * alphabetical key=value string from request values and reads no product fields. The shorter
 * constructors fill fixed values for everything except the id and the version.
 */
package com.talsavia.pdk.api;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PtProduct implements PtBaseModel, Parcelable {
	private String product_id;
	private String name;
	private String description;
	private String currency;
	private int price;
	private int origin_price;
	private double percent_off;
	private int version;

	/**
	 * For example, app "a", products "p1", serial "s", token "k" and version 2 give
	 * app=a&product=p1&serial=s&token=k&version=2. Values are not encoded.
	 */
	protected static String getSignsn(String app, String products, String serial, String token, int version) {
		String S = "app=" + app;
		String S1 = "&product=" + products;
		String S2 = "&serial=" + serial;
		String S3 = "&token=" + token;
		String S4 = "&version=" + version;

		return S + S1 + S2 + S3 + S4;
	}

	public PtProduct(String id, String name, String description, String currency, int price, int origin_price, double percent_off, int version) {
		this.product_id = id;
		this.name = name;
		this.description = description;
		this.currency = currency;
		this.price = price;
		this.origin_price = origin_price;
		this.percent_off = percent_off;
		this.version = version;
	}
	
	/**
	 * Fills in an empty name and description, currency CNY, price and origin_price of 1, and
	 * percent_off of 1.0.
	 */
	public PtProduct(String id, int version) {
		this(id, "", "", "CNY", 1, 1, 1, version);
	}
	
	/**
	 * Uses version 1.
	 */
	public PtProduct(String id) {
		this(id, 1);
	}


	public String getProductId() {
		return product_id;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public String getCurrency() {
		return currency;
	}

	public int getPrice() {
		return price;
	}

	public int getOriginPrice() {
		return origin_price;
	}

	public double getPercentOff() {
		return percent_off;
	}

	public int getVersion() {
		return version;
	}

	/**
	 * Reads four strings, two ints, a double and an int, matching writeToParcel. Changing one side
	 * without the other shifts the values into the wrong fields.
	 */
	public static final Creator<PtProduct> CREATOR = new Creator<PtProduct>() {
		public PtProduct createFromParcel(Parcel source) {
			return new PtProduct(source.readString(), source.readString(), source.readString(), source.readString(),
					source.readInt(), source.readInt(), source.readDouble(), source.readInt());
		}

		public PtProduct[] newArray(int size) {
			return new PtProduct[size];
		}
	};

	public static Creator<PtProduct> getCreator() {
		return CREATOR;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int count) {
		dest.writeString(product_id);
		dest.writeString(name);
		dest.writeString(description);
		dest.writeString(currency);
		dest.writeInt(price);
		dest.writeInt(origin_price);
		dest.writeDouble(percent_off);
		dest.writeInt(version);
	}

	/**
	 * Every element must be an object with all eight keys. The first bad element prints a stack
	 * trace and ends parsing, leaving the products read before it. Invalid JSON gives an empty
	 * list, so the result is never null.
	 */
	protected static ArrayList<PtProduct> getProductListFromJson(String json) {
		ArrayList<PtProduct> products = new ArrayList<PtProduct>();
		try {
			JSONArray array = new JSONArray(json);
			int aryleth = array.length();
			for (int i = 0; i < aryleth; i++) {
				JSONObject jsobj = array.getJSONObject(i);
				String product_id = jsobj.getString("product_id");
				String name = jsobj.getString("name");
				String description = jsobj.getString("description");
				String currency = jsobj.getString("currency");
				int price = jsobj.getInt("price");
				int origin_price = jsobj.getInt("origin_price");
				// Read as a double, so a fractional value such as 0.85 keeps its fraction, unlike
				// the int price fields.
				double percent_off = jsobj.getDouble("percent_off");
				int version = jsobj.getInt("version");

				PtProduct product = new PtProduct(product_id, name, description, currency, price, origin_price,
						percent_off, version);
				products.add(product);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return products;
	}
}
