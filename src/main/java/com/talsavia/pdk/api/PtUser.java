/*
 * Models a player identity with a signature. The constructor is private, so instances come only
 * from JSON or a Parcel. getUserSignSn renders the two data fields as key=value text without sign
 * or sign_type.
 */
package com.talsavia.pdk.api;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class PtUser implements PtBaseModel, Parcelable {
	private String uuid;
	private String user_name;
	private String sign;
	private String sign_type;
	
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
		// Write order must match the creator's reads and the constructor's parameter order: uuid,
		// user_name, sign, sign_type.
		dest.writeString(uuid);
		dest.writeString(user_name);
		dest.writeString(sign);
		dest.writeString(sign_type);
	}
	
	/**
	 * Implement the Parcelable interface
	 */
	public static final Parcelable.Creator<PtUser> CREATOR = new Parcelable.Creator<PtUser>() {
		public PtUser createFromParcel(Parcel source) {
			PtUser user = new PtUser(
					source.readString(), 
					source.readString(), 
					source.readString(),
					source.readString()
					);
			return user;
		}
	
		public PtUser[] newArray(int size) {
			return new PtUser[size];
		}
	};

	/**
	 * 
	 * 获取玩家id
	 */
	public String getUuid() {
		return uuid;
	}
	
	/**
	 * 
	 * 获取游戏玩家的昵称
	 */
	public String getUserName() {
		return user_name;
	}

	protected String getSign() {
		return sign;
	}

	protected String getSignType() {
		return sign_type;
	}
	
	private PtUser(String uuid, String user_name, String sign, String sign_type) {
		super();
		this.uuid = uuid;
		this.user_name = user_name;
		this.sign = sign;
		this.sign_type = sign_type;
	}


	protected static PtUser getUserFromJson(String json) {
		PtUser user = null;
		try {
			// All four keys are required; a missing key or malformed JSON is printed and null is
			// returned.
			JSONObject jsobj = new JSONObject(json);
			String uuid = jsobj.getString("uuid");
			String user_name = jsobj.getString("user_name");
			String sign_type = jsobj.getString("sign_type");
			String sign = jsobj.getString("sign");
			
			// sign comes before sign_type in the constructor, the reverse of the read order above.
			user = new PtUser(
					uuid, 
					user_name,
					sign, 
					sign_type
					);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return user;
	}

	protected static String getUserSignSn(PtUser mli) {
		StringBuffer sb = new StringBuffer();
		// Keys are alphabetical: uuid "u1" and user_name "bob" give "user_name=bob&uuid=u1".
		sb.append("user_name=").append(mli.getUserName());
		sb.append("&uuid=").append(mli.getUuid());
		return sb.toString();
	}
}
