package com.talsavia.pdk.api;

/**
 * Result of a facade request; the facade calls it on the main thread, once.
 */
public interface PtResponseListener<T> {

	void onCancel();

	void onFailure(int errorCode, String errorMsg);

	void onSuccess(T t);
}
