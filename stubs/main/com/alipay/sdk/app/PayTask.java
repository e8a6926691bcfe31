package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the alipay SDK's PayTask (a billing SDK that can't be had here). pay() keeps the
 * order info it was handed and answers that nothing was paid; no payment can pass through it.
 */
public class PayTask {

	/** Each order info pay() was handed, in order. */
	public static final List<String> ORDERS = new CopyOnWriteArrayList<String>();

	private final Activity activity;

	public PayTask(Activity activity) {
		this.activity = activity;
	}

	public String pay(String orderInfo) {
		ORDERS.add(String.valueOf(orderInfo));
		Log.i("PayTask", activity.getLocalClassName() + " pay: " + orderInfo);
		return "resultStatus={6001};memo={not paid};result={}";
	}
}
