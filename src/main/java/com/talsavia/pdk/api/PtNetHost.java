/*
 * Holds the base address and the endpoint paths for the payment requests as string constants.
 */
package com.talsavia.pdk.api;

/**
 * 拼凑URl
 */
class PtNetHost {
	
	/**
	 * The relative paths below start with '/' and end with '?', so a caller can join HOST_ADDRESS,
	 * a path and a query string directly.
	 */
	public static final String HOST_ADDRESS="https://pay-platform.example";
	public static final String USER_INFO_QUERY_API="/api/v1/gamer/query/?";
	public static final String USER_ORDER_LIST_API="/api/v1/receipt/query/?";
	public static final String PRODUCT_LIST_QUERY_API="/api/v1/product/query/?";
	//"/api/v1.2/order/create/?"----sdk创建订单接口
	public static final String PRODUCT_REQUEST_API="/api/v1.2/order/create/?";
	//"/api/v1/order/check/?"----sdk查询订单状态接口
	public static final String PRODUCT_QUERY_API="/api/v1/order/check/?";
	public static final String YEEPAY_CHARGECARD_PAY_URL_API="/api/v1/pay/yeepay/card/?";
	public static final String YEEPAY_CHARGECARD_PAY_STATUS_API="/api/v1/yeepay/card/query/?";
	public static final String PRODUCT_REQUEST_API_MOBILE="/api/v1/order/mobile/create/?";
	
	public static final String MESSAGE_KEY="YOUR_MESSAGE_KEY";
	public static final String MESSAGE_ID="YOUR_MESSAGE_ID";
	/**
	 * These two are complete URLs ending in '?', used on their own rather than after HOST_ADDRESS.
	 */
	public static final String HOST_GET_PHONE_VERIFY_NUM = "http://ydzf.vnetone.com/sdk/API/Order.aspx?";
	public static final String HOST_PHONE_SUBMIT = "http://ydzf.vnetone.com/sdk/API/Checkyzm.aspx?";
}
