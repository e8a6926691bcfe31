package com.dataeye.core;

import android.content.Context;

import com.dataeye.model.AccountInfo;
import com.dataeye.model.PaymentRecord;

import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the analytics kit's core under its second name (outside code no registry serves):
 * no state of its own, SdkCore's fields and methods are reached through it.
 */
public class SdkState extends SdkCore {

	/** Seconds; the login time of the current account (its start when nobody logged in). */
	public static long getLoginTime() {
		AccountInfo account = AccountManager.getAccountInfo();
		return account == null ? 0 : account.loginTime;
	}

	public static void addPayment(PaymentRecord payment) {
		Map<String, Object> item = new HashMap<String, Object>();
		item.put("type", "payment");
		item.put("currencyAmount", payment.currencyAmount);
		item.put("virtualCurrencyAmount", payment.virtualCurrencyAmount);
		item.put("currencyType", payment.currencyType);
		item.put("paymentType", payment.paymentType);
		item.put("payTime", payment.payTime);
		item.put("iapId", payment.iapId);
		item.put("accountLevel", payment.accountLevel);
		item.put("accountId", payment.accountId);
		item.put("extra", payment.extra);
		add(queue, new JSONObject(item));
	}

	/** Sends what is queued now; throws when the collector did not take it. */
	public static void sendCachedEvents(Context context) throws IOException {
		if (!send(AccountManager.isLoggedIn() ? AccountManager.getAccountInfo() : null, true)) {
			throw new IOException("DataEye cached data not sent");
		}
	}
}
