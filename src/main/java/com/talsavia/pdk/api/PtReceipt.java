/*
 * Models a purchase receipt that can be rebuilt from a JSON object or sent through an Android
 * Parcel, and can render its fields as one key=value string. getReceiptFromJson needs all eleven
 * keys and yields null if any key is missing or the text is not JSON. writeToParcel and CREATOR
 * must keep the constructor's field order. getPurchaseSignSn reads the fields through the getters
 * and leaves out sign and sign_type.
 */
package com.talsavia.pdk.api;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 成功购买之后的凭据。
 */

public class PtReceipt implements PtBaseModel, Parcelable {
	//ready表示未实际付款，但生成了订单
	public static final int READY_STATUS = 1;
	//sucess表示已经成功付款
	public static final int SUCESS_STATUS = 2;
	//failed表示未能成功付款
	public static final int FAILED_STATUS = 3;
	//closed表示已经关闭付款
	public static final int CLOSED_STATUS = 4;
	
	private String product_id;
	private String currency;
	private int price;
	private int count;
	private long purchase_date;
	private long generate_date;
	private String uuid;
	private String gamer_id;
	private int status;
	private String sign_type;
	private String sign;

	/**
	 * Protected, so instances come from getReceiptFromJson, the Parcel creator, subclasses or
	 * same-package code, and the arguments are stored without checks.
	 */
	protected PtReceipt(
			String product_id, 
			String currency, 
			int price,
			int count, 
			long purchase_date, 
			long generate_date, 
			String uuid, 
			String gamer_id, 
			int status, 
			String sign_type,
			String sign) {
		super();
		this.product_id = product_id;
		this.currency = currency;
		this.price = price;
		this.count = count;
		this.purchase_date = purchase_date;
		this.generate_date = generate_date;
		this.uuid = uuid;
		this.gamer_id = gamer_id;
		this.status = status;
		this.sign_type = sign_type;
		this.sign = sign;
    }

	/**
	 * 返回商品的id
	 * @return
	 */
	public String getProductId() {
		return product_id;
	}
	
	/**
	 * 返回货币种类
	 * @return
	 */
	public String getCurrency() {
		return currency;
	}
	
	/**
	 * 返回交易总额
	 * @return
	 */
	public int getPrice() {
		return price;
	}

	/**
	 * 返回购买数量
	 * @return
	 */
	public int getCount() {
		return count;
	}
	
	/**
	 * 返回购买时间戳
	 * @return
	 */
	public long getPurchaseDate() {
		return purchase_date;
	}

	/**
	 * 返回生成订单时间戳
	 * @return
	 */
	public long getGenerateDate() {
		return generate_date;
	}

	/**
	 * 返回交易流水号
	 * @return
	 */
	public String getUuid() {
		return uuid;
	}

	/**
	 * 返回GamerId
	 */
	public String getGamerId() {
		return gamer_id;
	}

	/**
	 * 返回订单状态，请参照上面的状态常量进行处理
	 * @return
	 */
	public int getStatus() {
		return status;
	}

	/**
	 * Return the sign type
	 * @return
	 */
	public String getSignType() {
		return sign_type;
	}
	
	/**
	 * Return the sign
	 * @return
	 */
	public String getSign() {
		return sign;
	}
	
	
	/**
	 * Implement the Parcelable interface
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Implement the Parcelable interface
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The eleven values are written in constructor order, and createFromParcel reads them back
		// by position. Adding, removing or reordering a field here needs the same change there, or
		// the values shift into the wrong slots.
		dest.writeString(product_id);
		dest.writeString(currency);
		dest.writeInt(price);
		dest.writeInt(count);
		dest.writeLong(purchase_date);
		dest.writeLong(generate_date);
		dest.writeString(uuid);
		dest.writeString(gamer_id);
		dest.writeInt(status);
		dest.writeString(sign_type);
		dest.writeString(sign);
		
	}

	/**
	 * Implement the Parcelable interface
	 */
	public static final Parcelable.Creator<PtReceipt> CREATOR = new Parcelable.Creator<PtReceipt>() {
		public PtReceipt createFromParcel(Parcel source) {
			
			// Java evaluates arguments left to right, so these reads take values from the parcel
			// in the order writeToParcel wrote them.
			PtReceipt receipt = new PtReceipt(
					source.readString(), 
					source.readString(),
					source.readInt(), 
					source.readInt(), 
					source.readLong(), 
					source.readLong(), 
					source.readString(),
					source.readString(),
					source.readInt(),
					source.readString(),
					source.readString()
					);
			return receipt;
		}

		public PtReceipt[] newArray(int size) {
			return new PtReceipt[size];
		}
	};

	protected static PtReceipt getReceiptFromJson(String json) {
		PtReceipt receipt = null;
		try {
			// A missing key, a value that can't be read as the asked type, or malformed text
			// throws JSONException. The exception is printed and receipt stays null, so callers
			// must check for null.
			JSONObject jsobj = new JSONObject(json);
			String product_id = jsobj.getString("product_id");
			String currency = jsobj.getString("currency");
			int price = jsobj.getInt("price");
			int count = jsobj.getInt("count");
			long purchase_date = jsobj.getLong("purchase_date");
			long generate_date = jsobj.getLong("generate_date");
			// Keys are read in a different order than the constructor takes them, and the named
			// locals keep each value in the right slot.
			int status = jsobj.getInt("status");
			String uuid = jsobj.getString("uuid");
			String gamer_id = jsobj.getString("gamer_id");
			String sign_type = jsobj.getString("sign_type");
			String sign = jsobj.getString("sign");
			
			receipt = new PtReceipt(
					product_id, 
					currency, 
					price,
					count, 
					purchase_date, 
					generate_date, 
					uuid, 
					gamer_id, 
					status, 
					sign_type,
					sign
					);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return receipt;
	}

	protected static String getPurchaseSignSn(PtReceipt mli) {
		// Keys appear in alphabetical order: count 1, currency "CNY", gamer_id "g", generate_date
		// 100, price 600, product_id "p1", purchase_date 200, status 2 and uuid "u" yield
		// "count=1&currency=CNY&gamer_id=g&generate_date=100&price=600&product_id=p1&purchase_date=200&status=2&uuid=u".
		StringBuffer sb = new StringBuffer();
		sb.append("count=").append(mli.getCount());
		sb.append("&currency=").append(mli.getCurrency());
		sb.append("&gamer_id=").append(mli.getGamerId());
		sb.append("&generate_date=").append(mli.getGenerateDate());
		sb.append("&price=").append(mli.getPrice());
		sb.append("&product_id=").append(mli.getProductId());
		sb.append("&purchase_date=").append(mli.getPurchaseDate());
		sb.append("&status=").append(mli.getStatus());
		sb.append("&uuid=").append(mli.getUuid());
		return sb.toString();
	}
}
