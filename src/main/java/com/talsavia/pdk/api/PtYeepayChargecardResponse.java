/*
 * Parses a card-payment reply from JSON into an immutable response object, maps its numeric result
 * codes to Chinese descriptions, and rebuilds a key=value string from the parsed fields for
 * signing. getDataFromJson is the entry point. It returns null for text that is not a JSON object,
 * and otherwise a response whose unreadable fields fall back to "" or 0. getNeedsToSignSn then
 * reads that object through its getters.
 */
package com.talsavia.pdk.api;

import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 易宝充值卡支付响应
 *
 */
 class PtYeepayChargecardResponse{

		  public String getOrder() {
		    return mOrder;
		  }

		  public String getCardOrder() {
		    return mCardOrder;
		  }

		  public String getStatus() {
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
		  
		  private String mOrder;
		  private String mCardOrder;
		  private String mStatus;
		  private String mMessge;
		  private String mSign;
		  private String mSignType;
		  private int mCode;
		  
		  protected PtYeepayChargecardResponse(String order, String cardOrder,
				    String status, String message, String sign, String signType, int code) {
			  mOrder = order;
			  mCardOrder = cardOrder;
			  mStatus = status;
			  mMessge = message;
			  mSign = sign;
			  mSignType = signType;
			  mCode = code;
		  }
		  
		  /**
		   * Result codes for getCode. 0 is also what getDataFromJson yields when "code" is missing
		   * or unreadable, so a reply without a code reads as ERRNO_SUCCESS.
		   */
		  public static final int     ERRNO_SUCCESS                    = 0;        ///<提交成功
		  public static final int     ERRNO_INVALID_CARDNUM_OR_PWD     = 1001;        ///<卡号或密码错误
		  public static final int     ERRNO_INVALID_CARD_AMT           = 1002;        ///<卡面值校验失败
		  public static final int     ERRNO_INVALID_CARD               = 1003;        ///<充值卡校验异常
		  public static final int     ERRNO_FAILED_TO_SUBMIT           = 1004;        ///<提交支付失败
		  public static final int     ERRNO_ORDER_REPEATED             = 1005;        ///< 订单号重复
		  public static final int     ERRNO_CLOSED_PAY_WAY             = 1006;        ///< 支付方式未开通
		  public static final int     ERRNO_SERVICESTATES_UNAVAILABLE  = 1007;        ///<业务状态不可用
		  public static final int     ERRNO_OTHERS                     = 1008;        ///<其他错误
		  
		  /**
		   * Values for comparison with getStatus; this class itself never compares against them.
		   */
		  public static final String  STATUS_SUCCESS                   = "success";
		  public static final String  STATUS_FAILURE                   = "failure";
		  
		  /**
		   * Looks the code up in the static table. Codes not in it get a text built from the
		   * number, e.g. 2000 gives "未知错误(2000)".
		   */
		  public static String getErrorDesc(int errno) {
		        String res = mErrorDesc.get(errno);
		        if(res == null) {
		            res = "未知错误(" + errno + ")";
		        }
		        return res;
		    }
		  
		  /**
		   * Filled once by the static block below with one entry per ERRNO constant, keyed by the
		   * boxed code; only getErrorDesc reads it.
		   */
		  private static final TreeMap<Integer, String> mErrorDesc = new TreeMap<Integer, String>();
		  static {
		       
		       mErrorDesc.put(ERRNO_SUCCESS,  "提交成功");
		       mErrorDesc.put(ERRNO_INVALID_CARDNUM_OR_PWD, "卡号或密码错误");
		       mErrorDesc.put(ERRNO_INVALID_CARD_AMT, "卡面值校验失败");
		       mErrorDesc.put(ERRNO_INVALID_CARD, "充值卡校验异常");
		       mErrorDesc.put(ERRNO_FAILED_TO_SUBMIT, "提交支付失败");
		       mErrorDesc.put(ERRNO_ORDER_REPEATED, "订单号重复");
		       mErrorDesc.put(ERRNO_CLOSED_PAY_WAY, "支付方式未开通");
		       mErrorDesc.put(ERRNO_SERVICESTATES_UNAVAILABLE, "业务状态不可用");
		       mErrorDesc.put(ERRNO_OTHERS, "其他错误");
        }
		  //###########parse json#################
		  private static final String TAG = "PtYeepayChargecardResponse";
		  /**
		   * If the whole text fails to parse, the error is printed and null is returned, so
		   * callers must check for null before use. Each field is then read in its own try, so one
		   * missing or wrongly typed key leaves only that field at its default ("" or 0).
		   */
		  protected static PtYeepayChargecardResponse getDataFromJson(String json) {
		      String order = "",cardOrder = "",status = "",messge = "",sign = "",signType="";
		      int code = 0;
		      JSONObject jsobj = null;
		      try {
		        jsobj = new JSONObject(json);
		      }catch (JSONException e) {
		        e.printStackTrace();
		      }
		      PtYeepayChargecardResponse response = null;
		      if(jsobj == null) {
		          response = null; 
		      }
		      else {
		     
		        try {
		          // Read by cast rather than getString. A missing key or a non-string value
		          // silently leaves "".
		          order =  (String) jsobj.get("order");
		        }catch (JSONException | ClassCastException e) {
		          
		        }
		        
		        try {
		          cardOrder = jsobj.getString("card_order");
		        }catch (JSONException e) {
		          e.printStackTrace();
		        }
		        try {
		            status = jsobj.getString("status");
		          }catch (JSONException e) {
		            e.printStackTrace();
		          }
		        
		        try {
		            messge = jsobj.getString("message");
		          }catch (JSONException e) {
		            e.printStackTrace();
		          }
		        
		        try {
		            sign = jsobj.getString("sign");
		          }catch (JSONException e) {
		            e.printStackTrace();
		          }
		        
		        try {
		            signType = jsobj.getString("sign_type");
		          }catch (JSONException e) {
		            e.printStackTrace();
		          }
		        
		        try {
		            code = jsobj.getInt("code");
		          }catch (JSONException e) {
		            e.printStackTrace();
		          }
		         
		        response = new PtYeepayChargecardResponse(order, cardOrder, status, messge, sign, signType, code);
		      }
		      return response;
		      
		 }
		  
		  /**
		   * Joins card_order, code, message, order and status as key=value pairs with "&" in
		   * ascending key order, leaving out sign and sign_type, e.g.
		   * card_order=c1&code=0&message=ok&order=o9&status=success. The response must not be
		   * null, and a null field would appear as the text "null".
		   */
		  protected static String getNeedsToSignSn(PtYeepayChargecardResponse response) {
				StringBuilder sb = new StringBuilder();
				sb.append("card_order=").append(response.getCardOrder());
				sb.append("&code=").append(response.getCode());
				sb.append("&message=").append(response.getMessge());
				sb.append("&order=").append(response.getOrder());
				sb.append("&status=").append(response.getStatus());
				return sb.toString();
			}

	}
