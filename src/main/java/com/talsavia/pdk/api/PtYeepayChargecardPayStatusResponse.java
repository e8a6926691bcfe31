/*
 * Parses a charge-card payment status reply from JSON, maps error codes to messages, and renders
 * the reply as key=value text. getDataFromJson returns null only when the text is not a JSON
 * object. Each field is read on its own, so a missing key leaves that field at "" or 0 and the
 * other fields still load.
 */
package com.talsavia.pdk.api;

import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

class PtYeepayChargecardPayStatusResponse {
	public static final int ERRNO_0 = 0;
	public static final int ERRNO_01 = -1;
	public static final int ERRNO_2001 = 2001;
	public static final int ERRNO_2002 = 2002;
	public static final int ERRNO_2003 = 2003;
	public static final int ERRNO_2004 = 2004;
	public static final int ERRNO_2005 = 2005;
	public static final int ERRNO_2006 = 2006;
	
	public static final int STATUS_READY = 1;
	public static final int STATUS_SUCCESS = 2;
	public static final int STATUS_FAILURE = 3;
	public static final int STATUS_CLOSED = 4;	
	
	private static final String TAG = "PtYeepayChargecardPayStatusResponse";
	private String mOrder;
	private String mCardOrder;
	private int mStatus;
	private String mMessge;
	private String mSign;
	private String mSignType;
	private int mCode;
	/**
	 * Static table filled once by the initializer below; its keys are boxed Integers, so int
	 * lookups autobox.
	 */
	private static TreeMap<Integer, String> mErrorDesc = new TreeMap<Integer, String>();
	static{
		mErrorDesc.put(ERRNO_01, "未接受到支付结果");
		mErrorDesc.put(ERRNO_0, "支付成功");
		mErrorDesc.put(ERRNO_2001, "支付失败(" + ERRNO_2001 + ")");
		mErrorDesc.put(ERRNO_2002, "此卡无效(" + ERRNO_2002 + ")");
		mErrorDesc.put(ERRNO_2003, "提交过于频繁，请稍后再试(" + ERRNO_2003 + ")");
		mErrorDesc.put(ERRNO_2004, "卡内余额不足(" + ERRNO_2004 + ")");
		mErrorDesc.put(ERRNO_2005, "此卡已被使用(" + ERRNO_2005 + ")");
		mErrorDesc.put(ERRNO_2006, "磁卡正在处理中(" + ERRNO_2006 + ")");
	}
	
	public static String getErrorDesc(int errno){
		// Codes not in the table get a generic message that carries the number, so 2007 gives
		// "未知错误(2007)".
		String r = mErrorDesc.get(errno);
		if(r == null){
			r = "未知错误(" + errno + ")";
		}
		return r;
	}

	public String getOrder() {
		return mOrder;
	}
	
	public String getCardOrder() {
		return mCardOrder;
	}

	public int getStatus() {
		return mStatus;
	}

	public String getMessge() {
		return mMessge;
	}

	public String getSign() {
		return mSign;
	}

	public String getSignType() {
		return mSignType;
	}

	public int getCode() {
		return mCode;
	}

	/**
	 * Stores its arguments as given; getDataFromJson passes the defaults for any missing keys.
	 */
	protected PtYeepayChargecardPayStatusResponse(String order, String cardOrder, int status, String message, String sign, String signType, int code) {
		super();
		mOrder = order;
		mCardOrder = cardOrder;
		mStatus = status;
		mMessge = message;
		mSign = sign;
		mSignType = signType;
		mCode = code;
	}

	protected static PtYeepayChargecardPayStatusResponse getDataFromJson(String json) {
		PtYeepayChargecardPayStatusResponse response = null;
		JSONObject jsobj = null;
		try {
			jsobj= new JSONObject(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		if (jsobj != null) {
			String order = "";
			String cardOrder = "";
			int status = 0;
			String messge = "";
			String sign = "";
			String signType = "";
			int code = 0;
			try {
				// Reads the raw value and casts it, so a value that is not a string throws
				// ClassCastException. That exception is caught silently and order stays "".
				order = (String) jsobj.get("order");
			} catch (JSONException | ClassCastException e) {
			}
			
			try {
				cardOrder = jsobj.getString("card_order");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			try {
				status = jsobj.getInt("status");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			try {
				messge = jsobj.getString("message");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			try {
				sign = jsobj.getString("sign");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			try {
				signType = jsobj.getString("sign_type");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			try {
				// A missing code leaves 0, which getErrorDesc maps to the ERRNO_0 success message.
				// A missing status also leaves 0, which matches no STATUS constant.
				code = jsobj.getInt("code");
			} catch (JSONException e) {
				e.printStackTrace();
			}

			response = new PtYeepayChargecardPayStatusResponse(order, cardOrder, status, messge, sign, signType, code);
		}
		return response;					
	}
	
//	sn=card_order=CARDORDER&code=CODE&message=MESSAGE&order=ORDER&status=STATUS
	protected static String getNeedsToSignSn(PtYeepayChargecardPayStatusResponse mobOrder){
		StringBuffer sb = new StringBuffer();
		// Keys are alphabetical and leave out sign and signType: card_order "c", code 0, message
		// "ok", order "o1" and status 2 give "card_order=c&code=0&message=ok&order=o1&status=2".
		sb.append("card_order=").append(mobOrder.getCardOrder());
		sb.append("&code=").append(mobOrder.getCode());
		sb.append("&message=").append(mobOrder.getMessge());
		sb.append("&order=").append(mobOrder.getOrder());
		sb.append("&status=").append(mobOrder.getStatus());
		return sb.toString();
	}
}
