/*
 * Integer constants for payment kinds and error details; an error code packs an extend bit, a kind
 * and a detail.
 */
package com.talsavia.pdk.api;

/**
 * 支付平台代码
 *
 */
public class PtPayErrorCode {

	private static final int KIND_MASK	   = 0x0000ff00;
	private static final int EXTEND_BIT	   = 0x01000000;
	private static final int KIND_SHIFT	   = 16;
	private static final int DETAIL_MASK   = 0x000000ff;
	private static final int DETAIL_SHIFT  = 0;
	
	/**
	 * Equals EXTEND_BIT | (KIND_YEEPAY_CHARGECARD << KIND_SHIFT) | (DETAIL_BACKEND <<
	 * DETAIL_SHIFT): 0x01000000 + 0x00030000 + 0x01.
	 */
	public static final int ERROR_YEEPAY_CHARGECARD_BACKEND = 0x01030001;		//移动支付--内部支付平台错误
	
	//内部支付平台错误
	public static final int DETAIL_BACKEND = 0x01;
	
	// 支付类型
	public static final int KIND_ALIPAY		 = 0x01;		//支付宝
	public static final int KIND_YEEPAY_BACKCARD	 = 0x02;   	//移动支付--调用第三方提供的接口，该接口从页面上将用户信息都录入后，将付款方法放入后台服务
	public static final int KIND_YEEPAY_CHARGECARD  = 0x03;		//移动支付--一卡通支付--设备传回支付参数给后台，后台拼接成URL后返回，由设备打开这个URL
}
