/*
 * Callback interface whose single method reports a completed payment.
 */
package com.talsavia.pdk.api;

public interface PtRequestPayResultListener {
	/**
	 * 支付成功后被回调
	 */
	void onSuccess();
}
